// Stand-in for the Mobgi ads SDK's interstitial: no network; it preloads a placeholder on creation
// and after each close, ready for any block id, and shows it as a dialog the user closes.
package com.mobgi;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elvatix.adunion.PlaceholderAd;

public class MobgiInterstitialAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdDisplayed();

        void onAdDismissed();

        void onAdError(int errorCode, String errorMessage);
    }

    private final Handler mHandler;
    private boolean mReady;

    public MobgiInterstitialAd(Activity activity) {
        mHandler = new Handler(activity.getMainLooper());
        preload();
    }

    private void preload() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
            }
        });
    }

    public boolean isReady(String blockId) {
        return mReady && !TextUtils.isEmpty(blockId);
    }

    public void show(Activity activity, String blockId, final AdInteractionListener listener) {
        if (!isReady(blockId)) {
            listener.onAdError(1001, "ad not ready for block " + blockId);
            return;
        }
        mReady = false;
        PlaceholderAd.show(activity, "Mobgi interstitial", Color.WHITE, Color.rgb(0xC6, 0x28, 0x28), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismissed();
                preload();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        });
        listener.onAdDisplayed();
    }
}
