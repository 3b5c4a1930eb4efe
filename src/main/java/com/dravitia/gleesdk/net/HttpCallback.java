/*
 * Implementations may need to post to the main thread before they touch any views.
 */
package com.dravitia.gleesdk.net;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of HttpClient.send. Both methods are called on OkHttp's callback thread.
 */
public interface HttpCallback {
    void onSuccess(JSONObject result);

    void onFail(String code, String message);
}
