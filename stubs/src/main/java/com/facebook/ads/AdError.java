package com.facebook.ads;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: why a load failed.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
