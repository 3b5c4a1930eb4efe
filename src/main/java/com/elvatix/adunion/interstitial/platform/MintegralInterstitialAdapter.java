/*
 * Loads and shows a Mintegral interstitial video. Each loadInterstitial builds a new handler,
 * attaches callbacks and starts a load; show later posts handler.show to the main thread. On close
 * the adapter reports closed and, on the main thread, starts a fresh load and raises adClosed.
 * That flag mutes load success and load failure until the next loadInterstitial clears it.
 * Callbacks go through the inherited helper.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.stat.AdStat;
import com.elvatix.adunion.exception.AdUnionErrors;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class MintegralInterstitialAdapter extends AbstractInterstitialAdapter {

    private static final String TAG = "MobvistaInterstitial";

    private static final String CLASS_NAME = "com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler";
    private MTGInterstitialVideoHandler interstitialHandler;
    /**
     * True once a close has started a reload; while true, load results are not forwarded.
     */
    private AtomicBoolean adClosed = new AtomicBoolean(false);

    @Override
    public void loadInterstitial(Activity activity, final PlatformData data, OnAuInterstitialAdListener listener) {
        helper.setListener(listener);
        helper.setPlatformData(data);
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            helper.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(CLASS_NAME));
        } else {
            // Cleared so this explicit load reports its outcome.
            adClosed.set(false);

            // create interstitialHandler instance.
            interstitialHandler = new MTGInterstitialVideoHandler(activity, data.positionId);
            //Listen to the status of the ad
            interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String unitId) {
                    LogUtils.i(TAG, "-onLoadSuccess-");
                    if (!adClosed.get()) {
                        helper.onInterstitialLoaded();
                    }
                }

                @Override
                public void onVideoLoadSuccess(String unitId) {
                    LogUtils.i(TAG, "-onVideoLoadSuccess-");
                }

                @Override
                public void onVideoLoadFail(String errorMsg) {
                    LogUtils.i(TAG, "-onVideoLoadFail-");
                    if (!adClosed.get()) {
                        helper.onInterstitialLoadFailed(errorMsg);
                    }
                }

                @Override
                public void onAdShow() {
                    LogUtils.i(TAG, "-onAdShow-");
                    AdStat.statAdShowEvent(data, "3");
                }

                @Override
                public void onAdClose(boolean isCompleteView) {
                    LogUtils.i(TAG, "-onAdClose-");
                    // Closed is reported first; the reload is posted to the main thread and runs
                    // later.
                    helper.onInterstitialClosed();
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            interstitialHandler.load();
                            AdStat.statAdRequestEvent(data, "3");
                            // Set right after load() in the same task; from then on load results
                            // stay unreported until loadInterstitial runs again.
                            adClosed.set(true);
                        }
                    });
                }

                @Override
                public void onShowFail(String errorMsg) {
                    LogUtils.i(TAG, "-onShowFail-" + errorMsg);
                    // Show failures are passed on as load failures, regardless of adClosed.
                    helper.onInterstitialLoadFailed(errorMsg);
                }

                @Override
                public void onVideoAdClicked(String unitId) {
                    LogUtils.i(TAG, "-onVideoAdClicked-");
                    // Clicks are forwarded even after a close.
                    helper.onInterstitialClicked();
                }

                @Override
                public void onVideoComplete(String unitId) {
                    LogUtils.i(TAG, "-onVideoComplete-");
                }

                @Override
                public void onEndcardShow(String unitId) {
                    LogUtils.i(TAG, "-onEndcardShow-");
                }
            });
            // Initial load; its request stat is recorded right after, matching the reload path.
            interstitialHandler.load();
            AdStat.statAdRequestEvent(data, "3");
        }
    }

    @Override
    public void show() {
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            helper.onInterstitialLoadFailed(AdUnionErrors.getPlatformNoAd(CLASS_NAME));
        } else {
            if (interstitialHandler != null) {
                // show is posted to the main thread, so it may run after this method returns.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialHandler.show();
                    }
                });
            } else {
                // Reached only when no load has ever got past the class check.
                helper.onInterstitialLoadFailed("AD not ready now!");
            }
        }
    }
}
