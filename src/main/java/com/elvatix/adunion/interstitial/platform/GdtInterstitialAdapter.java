/*
 * Wraps a GDT InterstitialAD whose fetch is driven by show rather than load. loadInterstitial
 * creates the ad object once, attaches fresh callbacks and reports loaded at once. show calls
 * loadAD, and onADReceive then reports loaded again and displays the ad immediately. Callbacks
 * pass through the inherited helper, which holds the listener and platform data.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.stat.AdStat;
import com.elvatix.adunion.exception.AdUnionErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialAdapter extends AbstractInterstitialAdapter {

    /**
     * The class checked at runtime, so the adapter reports a platform failure when the GDT library
     * is absent.
     */
    private static final String CLASS_NAME = "com.qq.e.ads.interstitial.InterstitialAD"; //适配渠道类的路径
    private InterstitialAD interstitialAd;
    private PlatformData platformData;

    @Override
    public void loadInterstitial(Activity activity, final PlatformData data, OnAuInterstitialAdListener listener) {
        // Kept for show, which records its request stat against the data of the latest load.
        platformData = data;
        helper.setListener(listener);
        helper.setPlatformData(data);

        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            helper.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(CLASS_NAME));
        } else {

            // The ad object is built only once, so later loads keep the first activity, app id and
            // position id but replace the listener.
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAD(activity, data.appId, data.positionId);
            }
            interstitialAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(AdError error) {

                    if (error != null) {
                        LogUtils.e("GDT", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s",
                                error.getErrorCode(), error.getErrorMsg()));
                    }
                    // A null error is forwarded as a null message.
                    helper.onInterstitialLoadFailed(error != null ? error.getErrorMsg() : null);
                }

                @Override
                public void onADReceive() {
                    helper.onInterstitialLoaded();
                    if (interstitialAd != null) {
                        interstitialAd.show();
                        AdStat.statAdShowEvent(data, "3");
                    }
                }

                @Override
                public void onADClicked() {
                    helper.onInterstitialClicked();
                }

                @Override
                public void onADClosed() {
                    super.onADClosed();
                    helper.onInterstitialClosed();
                }


            });
            // Reported before any ad is fetched; a real fetch happens only in show, whose success
            // reports loaded a second time.
            helper.onInterstitialLoaded();
        }
    }

    @Override
    public void show() {
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            helper.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(CLASS_NAME));
        } else {
            // Before any load the ad object is null and show does nothing, not even a failure
            // callback.
            if (interstitialAd != null) {
                interstitialAd.loadAD();
                AdStat.statAdRequestEvent(platformData, "3");
            }
        }
    }
}
