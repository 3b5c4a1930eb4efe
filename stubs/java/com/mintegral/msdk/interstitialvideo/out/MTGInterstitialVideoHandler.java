// Stand-in for the Mintegral SDK's interstitial video: no network; a unit id loads a placeholder
// video, shown as a dialog that plays at once and that the user closes.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elvatix.adunion.PlaceholderAd;

public class MTGInterstitialVideoHandler {
    private final Activity mActivity;
    private final String mUnitId;
    private InterstitialVideoListener mListener;
    private boolean mReady;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        mActivity = activity;
        mUnitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mUnitId)) {
                    mListener.onVideoLoadFail("unit id is empty");
                } else {
                    mReady = true;
                    mListener.onLoadSuccess(mUnitId);
                    mListener.onVideoLoadSuccess(mUnitId);
                }
            }
        });
    }

    public void show() {
        if (!mReady) {
            mListener.onShowFail("no ad loaded");
            return;
        }
        mReady = false;
        PlaceholderAd.show(mActivity, "Mintegral interstitial video", Color.WHITE, Color.rgb(0x2E, 0x7D, 0x32), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Always true, unlike the Mintegral SDK, which passes whether the video was
                // watched to the end.
                mListener.onAdClose(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVideoAdClicked(mUnitId);
            }
        });
        mListener.onAdShow();
        // Fires as soon as the dialog opens; the Mintegral SDK fires it when playback ends.
        mListener.onVideoComplete(mUnitId);
    }
}
