/*
 * Turns AdUnionVideo callbacks into script events emitted through BridgeAPI. Each event goes out
 * on a channel named "ironsrc:" plus the event name and carries a JSON body of the form {"method":
 * name, "params": {...}}. AdImpl.loadAd creates one instance for each worker. Apart from emitting
 * events, the load callback is the only place that sets AdImpl.loaded, which the availability
 * query reads.
 */
package com.dravitia.gleesdk.apiwrapper.ad4399;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.elvatix.adunion.listener.OnAuVideoAdListener;

class RewardVideoListener implements OnAuVideoAdListener {
    private static final String TAG = "RewardVideoListener";

    @Override
    public void onVideoAdLoaded() {
        Log.e(TAG, "VideoAd loaded");
        AdImpl.loaded = true;
        JSONObject obj = new JSONObject();
        obj.put("method", "onRewardedVideoAvailabilityChanged");
        JSONObject params = new JSONObject();
        // Only this event carries a parameter; the emitted body is
        // {"method":"onRewardedVideoAvailabilityChanged","params":{"available":true}}.
        params.put("available", true);
        obj.put("params", params);
        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAvailabilityChanged", obj.toJSONString());
    }

    @Override
    public void onVideoAdShow() {
        Log.e(TAG, "VideoAd show");
        JSONObject obj = new JSONObject();
        obj.put("method", "onRewardedVideoAdStarted");
        JSONObject params = new JSONObject();
        obj.put("params", params);
        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdStarted", obj.toJSONString());
    }

    @Override
    public void onVideoAdFailed(String message) {
        Log.e(TAG, "onAdFailed : " + message);
        JSONObject obj = new JSONObject();
        // Any SDK failure, including one during loading, reaches the script as
        // onRewardedVideoAdShowFailed with empty params, and AdImpl.loaded is left as it was.
        obj.put("method", "onRewardedVideoAdShowFailed");
        JSONObject params = new JSONObject();
        obj.put("params", params);
        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdShowFailed", obj.toJSONString());
    }

    @Override
    public void onVideoAdClicked() {
        // Clicks are only logged; no event is sent to the script.
        Log.e(TAG, "VideoAd clicked");
    }

    @Override
    public void onVideoAdClosed() {
        Log.e(TAG, "VideoAd closed");
        Log.i(TAG, "onAdDismissed");
        JSONObject obj = new JSONObject();
        obj.put("method", "onRewardedVideoAdClosed");
        JSONObject params = new JSONObject();
        obj.put("params", params);
        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdClosed", obj.toJSONString());
    }

    @Override
    public void onVideoAdComplete() {
        Log.e(TAG, "VideoAd complete");
        JSONObject obj = new JSONObject();
        // The script treats video completion as the reward event.
        obj.put("method", "onRewardedVideoAdRewarded");
        JSONObject params = new JSONObject();
        obj.put("params", params);
        BridgeAPI.INSTANCE.emit("ironsrc:onRewardedVideoAdRewarded", obj.toJSONString());
    }

}
