package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * STAND-IN for the Facebook Audience Network SDK, which is not built here: a banner. A load never fills:
 * the listener hears NO_FILL and the view stays empty.
 */
public class AdView extends FrameLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }
}
