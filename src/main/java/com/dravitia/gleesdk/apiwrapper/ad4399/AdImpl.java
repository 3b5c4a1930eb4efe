/*
 * Bridges script-side reward-video calls, registered under "ironsrc:IronSource.*" action names,
 * onto the AdUnionSDK video API. Every handler hops onto the UI thread through runOnUiThreadSafe
 * before it touches the SDK or the shared static state. The init action starts the SDK with the
 * "appid" extras value. The load action replaces the single AdUnionVideo worker with a fresh one
 * for the given placement, and the show action plays whatever worker exists. Readiness lives in
 * the static loaded flag: it is cleared here on each load, set by RewardVideoListener when the SDK
 * reports the video loaded, and read by the availability query.
 */
package com.dravitia.gleesdk.apiwrapper.ad4399;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.elvatix.adunion.AdUnionSDK;
import com.elvatix.adunion.AdUnionVideo;
import com.elvatix.adunion.listener.OnAuInitListener;
import com.quicksdk.Extend;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;

public class AdImpl {
    /**
     * Only one worker exists at a time, and each loadAd call drops the previous one, so a show
     * always targets the most recently requested placement.
     */
    private static AdUnionVideo mRewardVideoAdWorker = null;
    /**
     * This is protected rather than private so that RewardVideoListener, in the same package, can
     * set it to true on load; in this code it is reset to false only in loadAd.
     */
    protected static boolean loaded = false;

    /**
     * The init result is only logged. The init action's callback fires as soon as this returns,
     * without waiting for onSucceed or onFailed, so an empty reply to the script does not show
     * whether the SDK is ready.
     */
    private static void doInit() {

        // The SDK is given the application context rather than the activity, and the app id is
        // read from the extras config under the key "appid".
        AdUnionSDK.init(Cocos2dxHelper.getActivity().getApplicationContext(), Extend.getInstance().getExtrasConfig("appid"), new OnAuInitListener() {
            @Override
            public void onSucceed() {
                Log.d("Test", "4399ad init success");
            }

            @Override
            public void onFailed(String message) {
                Log.d("Test", "4399ad init fail:" + message);
            }
        });
    }

    static void loadAd(String posId) {
        Log.d("Test", "loadAd with posId:" + posId);
        mRewardVideoAdWorker = null;
        // Clearing the flag before the new worker is built means isRewardedVideoAvailable answers
        // false until the new listener's onVideoAdLoaded runs, even if an earlier ad was already
        // loaded.
        loaded = false;
        // No other call is made here to start loading, and the outcome of this worker reaches the
        // script only through the RewardVideoListener built alongside it.
        mRewardVideoAdWorker = new AdUnionVideo(Cocos2dxHelper.getActivity(), posId, new RewardVideoListener());
    }

    /**
     * Registers five bridge actions by name; none of the SDK work happens until the script side
     * invokes them.
     */
    public static void registerAction() {
        GleeBridge.registerAction("ironsrc:IronSource.init", new GleeBridgeAction() {
            @Override
            public void logic(String data, final GleeBridgeCallback cb) {
                Log.d("ironsrc", "ironsrc:IronSource.init");
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable(){
                    @Override
                    public void run() {
                        AdImpl.doInit();
                        BridgeAPI.INSTANCE.doCallback(cb, "");
                    }
                });
            }
        });

        // Replies with an empty string and stores nothing, because event delivery is already fixed
        // by the RewardVideoListener that loadAd creates.
        GleeBridge.registerAction("ironsrc:IronSource.setRewardedVideoListener", new GleeBridgeAction(){
            @Override
            public void logic(String data, final GleeBridgeCallback cb) {
                Log.d("ironsrc", "ironsrc:IronSource.setRewardedVideoListener");
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        BridgeAPI.INSTANCE.doCallback(cb, "");
                    }
                });
            }
        });


        GleeBridge.registerAction("ironsrc:IronSource.isRewardedVideoAvailable", new GleeBridgeAction() {
            @Override
            public void logic(String data, final GleeBridgeCallback cb) {
                Log.d("ironsrc", "ironsrc:IronSource.isRewardedVideoAvailable");
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        // Both conditions must hold. For example, right after loadRewardVideoAd
                        // the reply is {"available":false} until onVideoAdLoaded sets the flag.
                        boolean available = (mRewardVideoAdWorker != null) && loaded;
                        JSONObject obj = new JSONObject();
                        obj.put("available", available);
                        BridgeAPI.INSTANCE.doCallback(cb, obj.toJSONString());
                    }
                });
            }
        });

        GleeBridge.registerAction("ironsrc:IronSource.loadRewardVideoAd", new GleeBridgeAction() {
            @Override
            public void logic(final String data, GleeBridgeCallback cb) {
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("Test", "loadRewardVideoAd data:" + data);
                            // Expects data such as {"placementId":"..."}. Malformed or null data
                            // throws here or on the next line and is caught below, leaving the
                            // previous worker and flag untouched.
                            JSONObject obj = JSON.parseObject(data);
                            loadAd(obj.getString("placementId"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        GleeBridge.registerAction("ironsrc:IronSource.showRewardedVideo", new GleeBridgeAction() {
            @Override
            public void logic(String data, final GleeBridgeCallback cb) {
                Log.d("ironsrc", "ironsrc:IronSource.showRewardedVideo");
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With no worker the show is skipped and the loaded flag is not
                            // checked. The empty callback below is sent either way, so the script
                            // learns the outcome only from listener events.
                            if (mRewardVideoAdWorker != null) {
                                mRewardVideoAdWorker.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BridgeAPI.INSTANCE.doCallback(cb, "");
                    }
                });
            }
        });
    }
}
