/*
 * Contract for platform interstitial adapters: load for an activity and platform data, report
 * through the listener, then show.
 */
package com.elvatix.adunion.ads.interstitial.api;

import android.app.Activity;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

public interface InterstitialApi {


    /**
     * 用于初始化adapter
     */
    void loadInterstitial(Activity activity, PlatformData data, OnAuInterstitialAdListener listener);

    void show();
}
