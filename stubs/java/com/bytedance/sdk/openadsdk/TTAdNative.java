// Stand-in for the ByteDance (Pangle) ads SDK's ad loader: no network; a request with a code id
// loads a placeholder interaction ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

public class TTAdNative {
    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    private final Activity mActivity;

    TTAdNative(Activity activity) {
        mActivity = activity;
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.mCodeId)) {
                    listener.onError(40004, "code id is empty");
                } else {
                    listener.onInteractionAdLoad(new TTInteractionAd());
                }
            }
        });
    }
}
