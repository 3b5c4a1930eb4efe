/*
 * Loads and shows a ByteDance interaction ad. loadInterstitial first checks that the SDK classes
 * exist, then builds a TTAdNative for the activity and calls loadAd, whose callbacks keep the
 * loaded TTInteractionAd for show. Unlike the other adapters it calls the listener directly
 * instead of the inherited helper, and each dismissal starts a new load with the same data.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.stat.AdStat;
import com.elvatix.adunion.exception.AdUnionErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ObjectUtils;

/**
 * 穿山甲插屏适配器
 */
public class ByteDanceInterstitialAdapter extends AbstractInterstitialAdapter {

    /**
     * Checked by name at runtime so a missing SDK is reported as a load failure before any SDK
     * call.
     */
    private final static String NATIVE_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdNative";
    private final static String MANAGER_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdManager";

    private static final String TAG = ByteDanceInterstitialAdapter.class.getName();

    private TTAdNative adNative = null;
    private Activity activity;
    private TTInteractionAd interactionAd;
    private OnAuInterstitialAdListener listener;

    @Override
    public void loadInterstitial(final Activity activity, final PlatformData data, OnAuInterstitialAdListener listener) {

        this.activity = activity;
        this.listener = listener;
        // The manager class is checked first; at most one failure is reported, naming the first
        // missing class.
        if (ClassUtils.isClassNotExists(MANAGER_CLASS_NAME)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(MANAGER_CLASS_NAME));
            }
        } else if (ClassUtils.isClassNotExists(NATIVE_CLASS_NAME)) {
            if (ObjectUtils.checkObjectNotNull(listener)) {
                listener.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(NATIVE_CLASS_NAME));
            }
        } else {
            // A new TTAdNative is made on every load, bound to the activity passed in.
            adNative = TTAdSdk.getAdManager().createAdNative(activity); //init for interaction ad

            loadAd(data);
        }
    }

    private void loadAd(final PlatformData data) {

        // Deep links are allowed and an 800x800 accepted image size is requested; the code id is
        // the position id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(data.positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)
                .build();

        // The request stat is recorded before the load call, so it counts failed loads too.
        AdStat.statAdRequestEvent(data, "3");
        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    LogUtils.i(TAG, "InterstitialNoAD，eCode=" + message);
                }
                // The listener receives the SDK message even when it is empty or null; only the
                // log skips it.
                if (ObjectUtils.checkObjectNotNull(listener)) {
                    listener.onInterstitialLoadFailed(message);
                }
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                // Loaded is reported before the null check, so a null ad still signals loaded and
                // show keeps any earlier ad.
                if (ObjectUtils.checkObjectNotNull(listener)) {
                    listener.onInterstitialLoaded();
                }
                if (ObjectUtils.checkObjectNotNull(ad)) {
                    interactionAd = ad;
                    interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (ObjectUtils.checkObjectNotNull(listener)) {
                                listener.onInterstitialClicked();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            AdStat.statAdShowEvent(data, "3");
                        }

                        @Override
                        public void onAdDismiss() {
                            // The reload happens only when a listener is set, and it starts before
                            // onInterstitialClosed is delivered.
                            if (ObjectUtils.checkObjectNotNull(listener)) {
                                loadAd(data);
                                listener.onInterstitialClosed();
                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    public void show() {
        // Does nothing until an ad has loaded; a dismissed ad is kept until a reload replaces it.
        if (interactionAd != null && activity != null) {
            interactionAd.showInteractionAd(activity);
        }
    }
}
