package com.facebook.ads;

import android.content.Context;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: a full-screen ad. It never fills,
 * so isAdLoaded() stays false and there is never anything to show.
 */
public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
