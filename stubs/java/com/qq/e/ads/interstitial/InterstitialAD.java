// Stand-in for the GDT (Tencent ads) SDK's interstitial: no network; a load for a non-empty app
// and position id receives a placeholder ad, shown as a dialog the user closes.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elvatix.adunion.PlaceholderAd;
import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Activity mActivity;
    private final String mAppId;
    private final String mPosId;
    private AbstractInterstitialADListener mListener;
    private boolean mReceived;

    public InterstitialAD(Activity activity, String appId, String posId) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        mListener = listener;
    }

    public void loadAD() {
        new Handler(mActivity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
                    mListener.onNoAD(new AdError(4001, "invalid appId or posId"));
                } else {
                    mReceived = true;
                    mListener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (!mReceived) {
            return;
        }
        mReceived = false;
        PlaceholderAd.show(mActivity, "GDT interstitial", Color.WHITE, Color.rgb(0x15, 0x65, 0xC0), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mListener.onADClosed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onADClicked();
            }
        });
    }
}
