package com.facebook.ads;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: any ad, as its listener sees it.
 */
public interface Ad {
}
