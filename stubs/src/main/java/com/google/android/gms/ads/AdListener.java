package com.google.android.gms.ads;

/**
 * STAND-IN for the Google Mobile Ads SDK, which is not built here: the callbacks AdsUtil overrides.
 * With no network, only onAdFailedToLoad is ever called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
