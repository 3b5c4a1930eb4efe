/*
 * Base for the platform adapters, giving each instance its own InterstitialListenerWrapper that
 * subclasses may route callbacks through.
 */
package com.elvatix.adunion.interstitial.platform;

import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;

public abstract class AbstractInterstitialAdapter implements InterstitialApi {

    protected InterstitialListenerWrapper helper;

    public AbstractInterstitialAdapter() {
        helper = new InterstitialListenerWrapper();
    }
}
