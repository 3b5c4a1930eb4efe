/*
 * Wraps MobgiInterstitialAd, which is created at load but only checked for readiness at show.
 * loadInterstitial reports loaded at once. show checks isReady for the stored position, records a
 * request, and passes per-show callbacks that go through the inherited helper, including a second
 * loaded report when the ad is displayed.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.stat.AdStat;
import com.elvatix.adunion.exception.AdUnionErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.mobgi.MobgiInterstitialAd;

public class MobgiInterstitialAdapter extends AbstractInterstitialAdapter {

    private static final String CLASS_NAME = "com.mobgi.MobgiInterstitialAd";
    private PlatformData platformData;
    private MobgiInterstitialAd mobgiAd;
    private Activity activity;

    @Override
    public void loadInterstitial(Activity activity, PlatformData data, OnAuInterstitialAdListener listener) {
        helper.setListener(listener);
        helper.setPlatformData(data);
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            helper.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(CLASS_NAME));
        } else {
            // Stored only past the class check, so show reaches platformData only when mobgiAd,
            // set in the same branch, is non-null.
            this.platformData = data;
            this.activity = activity;

            // Built once with the first activity; show uses the activity from the latest load.
            if (mobgiAd == null) {
                mobgiAd = new MobgiInterstitialAd(activity);
            }
            // Says loaded before the SDK has reported anything ready.
            helper.onInterstitialLoaded();
        }
    }

    @Override
    public void show() {
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            helper.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(CLASS_NAME));
        } else {
            if (ObjectUtils.checkObjectNotNull(mobgiAd) && mobgiAd.isReady(platformData.positionId)) {
                // The request stat is recorded only when the ad is ready, just before showing.
                AdStat.statAdRequestEvent(platformData, "3");
                mobgiAd.show(activity, platformData.positionId, new MobgiInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        helper.onInterstitialClicked();
                    }

                    @Override
                    public void onAdDisplayed() {
                        helper.onInterstitialLoaded();
                        AdStat.statAdShowEvent(platformData, "3");
                    }

                    @Override
                    public void onAdDismissed() {
                        helper.onInterstitialClosed();
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMessage) {
                        // Display errors are reported as load failures.
                        helper.onInterstitialLoadFailed(errorMessage);
                    }
                });
            } else {
                // Covers both a missing ad object and one not ready for this position.
                helper.onInterstitialLoadFailed("AD not ready now!");
            }
        }
    }

}
