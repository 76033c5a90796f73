package com.facebook.ads;

import android.content.Context;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: a native ad. A load never fills:
 * the listener hears NO_FILL and there is no title to show.
 */
public class NativeAd implements Ad {
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }

    public String getAdTitle() {
        return null;
    }
}
