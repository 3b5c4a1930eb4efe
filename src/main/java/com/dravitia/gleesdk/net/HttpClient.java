/*
 * Sends HttpRequest objects asynchronously through one shared OkHttp client and reduces each reply
 * to one onSuccess or onFail call. Success needs HTTP 200 and a JSON object body without a
 * ResponseStatus key.
 */
package com.dravitia.gleesdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpClient {
    private static HttpClient sInstance=null;
    private OkHttpClient client;
    public static HttpClient getInstance()
    {
        if(sInstance==null)sInstance=new HttpClient();
        return sInstance;
    }
    private HttpClient()
    {
        // Only the connect timeout is set; reads and writes keep OkHttp's defaults.
        client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).build();
    }
    public void send(final HttpRequest req , final HttpCallback callback)
    {
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(req.createRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callback.onFail("network error:" + e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code=response.code();
                if(code==200) {
                    String responseBody;
                    // A failure while reading the body is routed through onFailure, so the caller
                    // sees it as a network error.
                    try { responseBody = response.body().string(); } catch (IOException e) { onFailure(call, e); return; }
                    JSONObject o;
                    try { o = JSON.parseObject(responseBody); } catch (RuntimeException e) { o = null; }
                    if(o==null){
                        callback.onFail("invalid response:"+responseBody,null);
                        return;
                    }
                    // A ResponseStatus object means the server rejected the call: its ErrorCode
                    // and Message become the two onFail arguments.
                    if(o.containsKey("ResponseStatus"))
                    {
                        JSONObject status=o.getJSONObject("ResponseStatus");
                        callback.onFail(status.getString("ErrorCode"),status.getString("Message"));
                    }
                    else callback.onSuccess(o);
                }
                else
                {
                    // Closed here because this path never reads the body; a 404, for example,
                    // reports httpcode:404.
                    response.close();
                    callback.onFail("httpcode:"+code,null);
                }
            }
        });
    }
}
