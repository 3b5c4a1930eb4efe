package com.elvatix.adunion.listener;

/**
 * Events of one interstitial ad, from the load result through to the click and the close.
 */
public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
