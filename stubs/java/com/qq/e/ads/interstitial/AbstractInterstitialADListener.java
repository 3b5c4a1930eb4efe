// Stand-in for the GDT (Tencent ads) SDK's interstitial listener base.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceive();

    public void onADClicked() {
    }

    public void onADClosed() {
    }
}
