package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * STAND-IN for the Google Mobile Ads SDK, which is not built here: the banner view, inflatable from a layout.
 */
public class AdView extends BaseAdView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
