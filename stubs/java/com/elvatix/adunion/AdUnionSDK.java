// Stand-in for the ad union service's SDK entry: init loads the app's ad positions from
// adunion-config.json (beside this file, on the class path) instead of the union's server.
package com.elvatix.adunion;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.adunion.listener.OnAuInitListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AdUnionSDK {

    public static void init(Context context, String appId, final OnAuInitListener listener) {
        String error = null;
        try {
            JSONObject app = appId == null ? null : readConfig().getJSONObject(appId);
            if (app == null) {
                error = "unknown app id: " + appId;
            } else {
                PlatformDataStore.clear();
                for (String type : app.keySet()) {
                    JSONObject positions = app.getJSONObject(type);
                    for (String positionId : positions.keySet()) {
                        PlatformDataStore.put(type, positionId, positions.getObject(positionId, PlatformData.class));
                    }
                }
            }
        } catch (Exception e) {
            error = "config unreadable: " + e;
        }
        final String result = error;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onSucceed();
                } else {
                    listener.onFailed(result);
                }
            }
        });
    }

    private static JSONObject readConfig() throws Exception {
        try (InputStream in = AdUnionSDK.class.getResourceAsStream("adunion-config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(out.toString("UTF-8"));
        }
    }
}
