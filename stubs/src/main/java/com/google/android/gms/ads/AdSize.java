package com.google.android.gms.ads;

/**
 * STAND-IN for the Google Mobile Ads SDK, which is not built here: an ad's size in dp.
 */
public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
