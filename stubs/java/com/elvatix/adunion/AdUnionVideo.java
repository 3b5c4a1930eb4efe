// Stand-in for the ad union service's reward video: it loads a position configured by
// AdUnionSDK.init and shows a placeholder "video" that ends and closes by itself.
package com.elvatix.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.adunion.core.stat.AdStat;
import com.elvatix.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    /** The store's type of reward video positions. */
    private static final String TYPE = "4";

    private final Activity mActivity;
    private final OnAuVideoAdListener mListener;
    private final Handler mHandler;
    private PlatformData mData;

    public AdUnionVideo(Activity activity, final String posId, OnAuVideoAdListener listener) {
        mActivity = activity;
        mListener = listener;
        mHandler = new Handler(activity.getMainLooper());
        final PlatformData data = PlatformDataStore.getPlatformData(TYPE, posId);
        if (data != null) {
            AdStat.statAdRequestEvent(data, TYPE);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    mListener.onVideoAdFailed("no video ad for position " + posId);
                } else {
                    mData = data;
                    mListener.onVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (mData == null) {
            mListener.onVideoAdFailed("video ad not ready");
            return;
        }
        AdStat.statAdShowEvent(mData, TYPE);
        mData = null;
        final Dialog dialog = PlaceholderAd.show(mActivity, "Reward video", Color.WHITE, Color.rgb(0x6A, 0x1B, 0x9A), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mListener.onVideoAdClosed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onVideoAdClicked();
            }
        });
        mListener.onVideoAdShow();
        // The placeholder video has no length: it ends, rewards and closes on the next turn.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onVideoAdComplete();
                dialog.dismiss();
            }
        });
    }
}
