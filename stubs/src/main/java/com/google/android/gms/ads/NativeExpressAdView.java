package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * STAND-IN for the Google Mobile Ads SDK, which is not built here: the native express view, inflatable from a layout or built in code.
 */
public class NativeExpressAdView extends BaseAdView {
    private AdSize adSize;
    private String adUnitId;

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
