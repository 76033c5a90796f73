package com.facebook.ads;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: the load callbacks FbAdsUtil uses.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
