package com.facebook.ads;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: the banner size FbAdsUtil asks for.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
