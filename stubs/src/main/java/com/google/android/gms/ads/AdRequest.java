package com.google.android.gms.ads;

/**
 * STAND-IN for the Google Mobile Ads SDK, which is not built here: an ad request and its builder.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
