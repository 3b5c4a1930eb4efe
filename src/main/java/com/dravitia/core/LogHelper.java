/*
 * Sends analytics events as JSON POSTs over OkHttp to two configured base URLs, and runs an
 * in-process timer that reports play time at growing intervals. init must run first, because it
 * fills the static URL, app id and test-flag fields that commitActive, commitCommon and the online
 * loop read. commitActive posts a one-off activation record and keeps retrying on failure.
 * commitCommon wraps any event object in a common envelope with device info, and commitGuide and
 * commitOnlineTime build such events. startOnlineLoop and stopOnlineLoop share static counters and
 * a running flag with the timer thread that decides when commitOnlineTime fires.
 */
package com.dravitia.core;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogHelper {
    static String mCommitActiveUrl;
    static String mLogUrl;
    static String mAppId;
    public static boolean mLogTest;
    public static void init(String logUrl,String appId,boolean logTest,String commitActiveUrl)
    {
        // A null or empty logUrl leaves every field unchanged, so mLogUrl stays null and
        // commitCommon then sends nothing; commitActiveUrl, appId and logTest are only stored
        // together with a usable logUrl.
        if(logUrl != null &&  logUrl.compareTo("") !=0)
        {
            mLogUrl = logUrl;
            // A trailing slash is forced so that path suffixes join cleanly: for example, base
            // "api" becomes "api/" and commitCommon then posts to "api/log/commonCommit".
            if(!mLogUrl.endsWith("/"))
            {
                mLogUrl = mLogUrl + "/";
            }
            mCommitActiveUrl = commitActiveUrl;
            if(!mCommitActiveUrl.endsWith("/"))
            {
                mCommitActiveUrl = mCommitActiveUrl + "/";
            }
            mAppId = appId;
            mLogTest = logTest;
        }
    }
    public static void  commitActive()
    {
        // Does nothing unless init stored a non-empty activation URL.
        if(mCommitActiveUrl != null &&  mCommitActiveUrl.compareTo("") !=0) {
            final String logUrlFinal = mCommitActiveUrl;
            final JSONObject jsonObj = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("installTime",GleeCore.getInstallTime());
            data.put("clientSystemInfo",getSystemInfo());
            jsonObj.put("appId",mAppId);
            if(mLogTest)
            {
                jsonObj.put("logTest",mLogTest);
            }
            jsonObj.put("data",data);
            final String jsonString = jsonObj.toJSONString();
            Log.d("commitActive", jsonString);
            // The request is built inside a Runnable so the failure handler can rerun the same
            // task, reusing the captured URL and JSON body.
            final Runnable commit = new Runnable() {
                @Override
                public void run() {

                    OkHttpClient okHttpClient = new OkHttpClient();
                    final Request request = new Request.Builder()
                            .url(logUrlFinal+"user/activation")
                            .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString))
                            .build();
                    Call call = okHttpClient.newCall(request);
                    // Here `this` is the outer Runnable, not the Callback, so commitTask.run()
                    // replays the whole request with a new client and call.
                    final Runnable commitTask = this;
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("logcommit","fail");
                            // retry after 5 seconds on the UI thread
                            GleeCore.getInstance().mAct.runOnUiThreadSafe(new Runnable() {
                                @Override
                                public void run() {
                                    // new Handler() needs a Looper on the calling thread, which
                                    // the OkHttp callback thread does not have, hence the hop to
                                    // the UI thread first; there is no retry count, so failures
                                    // repeat every 5 seconds until a response arrives.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            commitTask.run();
                                        }
                                    }, 5000);
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Any HTTP response, including error status codes, ends the retries;
                            // the body is read only to log it.
                            Log.d("logcommit",response.protocol()+" "+response.code()+" "+response.message()+" "+response.body().string());
                        }
                    });
                }
            };
            // The first attempt starts on the caller's thread, but enqueue keeps the network work
            // asynchronous, so this returns at once.
            commit.run();

        }
    }
    /**
     * Builds a fresh snapshot on each call; t is the current wall-clock time in milliseconds, so
     * two snapshots differ in at least that field.
     */
    static public JSONObject getSystemInfo()
    {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("brand", GleeCore.getBrand());
        jsonObj.put("deviceId", GleeCore.getDeviceId());
        jsonObj.put("gameDeviceId", GleeCore.getGameDeviceId());
        jsonObj.put("model", GleeCore.getModel());
        jsonObj.put("versionName", GleeCore.getVersionName());
        jsonObj.put("versionCode", GleeCore.getVersionCode());
        jsonObj.put("channel", GleeCore.getChannel());
        jsonObj.put("country", GleeCore.getCountry());
        jsonObj.put("t", System.currentTimeMillis());
        jsonObj.put("installTime",GleeCore.getInstallTime());
        jsonObj.put("imei",GleeCore.getIMEI());
        jsonObj.put("platform","android");
        return jsonObj;
    }

    /**
     * Mutates the caller's object by adding appId, isNewInstall, installTime, systemInfo and, when
     * set, logTest, then nests it under data in an envelope with a fixed point value and a send
     * timestamp. Unlike commitActive, there is no retry here: a failure is only logged.
     */
    public static void commitCommon(JSONObject jsonObj)
    {
        if(mLogUrl != null)
        {
            jsonObj.put("appId",mAppId);
            jsonObj.put("isNewInstall",GleeCore.isNewInstall());
            if(mLogTest)
            {
                jsonObj.put("logTest",mLogTest);
            }
            jsonObj.put("installTime",GleeCore.getInstallTime());
            jsonObj.put("systemInfo",getSystemInfo());
            JSONObject resultJson = new JSONObject();
            resultJson.put("point",404);
            resultJson.put("data",jsonObj);
            resultJson.put("t", System.currentTimeMillis());
            String jsonString = resultJson.toJSONString();
            Log.d("logcommit", jsonString);
            OkHttpClient okHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(mLogUrl+"log/commonCommit")
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString))
                    .build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("logcommit","fail");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.d("logcommit",response.protocol()+" "+response.code()+" "+response.message()+" "+response.body().string());
                }
            });
        }
    }
    public static void commitGuide(int index,String name)
    {
        JSONObject jsonObj = new JSONObject();
        // Each call posts at once through commitCommon; nothing is batched or deduplicated, so
        // repeating an index sends it again.
        jsonObj.put("eventId",1);
        jsonObj.put("index",index);
        jsonObj.put("eventName",name);
       commitCommon(jsonObj);
    }

    /**
     * mLoopTime counts seconds since the last report, and mAllLoopTime counts all running seconds
     * and is never reset here; mNextSend and mMaxSendTime use -1 to mean not yet computed.
     */
    static Timer mOnlineTimer = null;
    static boolean mIsLoopRunning = false;
    static int mLoopTime = 0;
    static int mAllLoopTime  = 0;
    static int mNextSend = -1;
    static int mMaxSendTime = -1;
    public static void commitOnlineTime(int time)
    {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("eventId",10);
        jsonObj.put("eventLongValue",time);
        commitCommon(jsonObj);
    }
    public static void startOnlineLoop()
    {
        // A loop time of 0 disables reporting entirely, and the timer is never created.
        if(GleeCore.getOnlineLoopTime() == 0)
        {
            Log.d("logcommit","onlineLoopTime is 0" );
            return;
        }
        mIsLoopRunning = true;
        // Both limits are computed only on the first start, so later calls keep the values derived
        // at that point.
        if(mMaxSendTime==-1)
        {
            mMaxSendTime = GleeCore.getOnlineLoopTime() * 60;
        }
        if(mNextSend==-1)
        {
            // An online loop time of 10 gives mMaxSendTime 600 ticks, and the first report waits
            // 600/16 = 37 ticks; a loop time of 1 gives 60/16 = 3, which is raised to the floor of
            // 5.
            mNextSend = mMaxSendTime / 16;
            if(mNextSend<5)
            {
                mNextSend =5;
            }
        }

        // Only one Timer is ever created; restarting after stopOnlineLoop just sets the flag
        // again, and mLoopTime keeps the seconds it counted before the pause.
        if(mOnlineTimer==null)
        {
            mOnlineTimer = new Timer();
            // ticks once per second; the report interval doubles up to mMaxSendTime
            mOnlineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(mIsLoopRunning == false)
                    {
                        return;
                    }
                    mLoopTime ++;
                    mAllLoopTime ++;
                    if(mLoopTime>=mNextSend)
                    {
                        // Continuing the earlier example, reports fire after 37, 74, 148, 296 and
                        // 592 ticks, then every 600 once the cap is reached; each report carries
                        // the ticks just elapsed, which equals the threshold that was reached.
                        mNextSend = Math.min(mMaxSendTime,mNextSend*2);
                        commitOnlineTime(mLoopTime);
                        mLoopTime = 0;
                    }
                }
            }, 500,1000);
        }
    }
    public static void stopOnlineLoop()
    {
        // This only pauses counting: the timer thread keeps ticking and returns early until
        // startOnlineLoop sets the flag again.
        mIsLoopRunning = false;
    }
}
