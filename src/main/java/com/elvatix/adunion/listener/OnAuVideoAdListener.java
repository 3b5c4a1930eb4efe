package com.elvatix.adunion.listener;

/**
 * Events of one video ad. Completion and closing are reported separately, through
 * onVideoAdComplete and onVideoAdClosed.
 */
public interface OnAuVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String message);

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdComplete();
}
