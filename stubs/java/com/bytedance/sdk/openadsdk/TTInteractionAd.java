// Stand-in for the ByteDance (Pangle) ads SDK's interaction ad: a placeholder dialog the user
// closes.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.elvatix.adunion.PlaceholderAd;

public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }

    private AdInteractionListener mListener;

    TTInteractionAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public void showInteractionAd(Activity activity) {
        PlaceholderAd.show(activity, "Pangle interstitial", Color.BLACK, Color.rgb(0xFF, 0xB3, 0x00), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mListener.onAdDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked();
            }
        });
        mListener.onAdShow();
    }
}
