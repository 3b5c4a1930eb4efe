/*
 * Sits between the adapters and the caller. The listener field is read at each event, so it can be
 * set, replaced or cleared to null at any time. Events that arrive while it is null are dropped,
 * not queued.
 */
package com.elvatix.adunion.interstitial.platform;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ObjectUtils;

/**
 * Stands between an adapter and the caller's listener: each event is forwarded only when a
 * listener is set.
 */
public class InterstitialListenerWrapper implements OnAuInterstitialAdListener {

    private OnAuInterstitialAdListener listener;
    private PlatformData platformData;

    public void setListener(OnAuInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setPlatformData(PlatformData platformData) {
        this.platformData = platformData;
    }

    @Override
    public void onInterstitialLoaded() {
        // The check runs on every event, so a listener set after loading began still receives the
        // later events.
        if (ObjectUtils.checkObjectNotNull(listener)) {
            listener.onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialLoadFailed(String message) {
        // The message is passed on unchanged.
        if (ObjectUtils.checkObjectNotNull(listener)) {
            listener.onInterstitialLoadFailed(message);
        }
    }

    @Override
    public void onInterstitialClicked() {
        if (ObjectUtils.checkObjectNotNull(listener)) {
            listener.onInterstitialClicked();
        }
    }

    @Override
    public void onInterstitialClosed() {
        if (ObjectUtils.checkObjectNotNull(listener)) {
            listener.onInterstitialClosed();
        }
    }
}
