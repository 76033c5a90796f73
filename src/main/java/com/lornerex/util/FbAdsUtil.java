package com.lornerex.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

/**
 * Facebook Audience Network ads: a static interstitial, plus helpers that show a native or banner
 * ad's container only once an ad has loaded.
 */
public class FbAdsUtil {
    public static InterstitialAd interstitialAd;
    private static final String PLACEMENT_ID_NATIVE = "YOUR_PLACEMENT_ID_NATIVE";
    private static final String PLACEMENT_ID_BANNER = "YOUR_PLACEMENT_ID_BANNER";
    private static final String PLACEMENT_ID_INTERSTITIAL = "YOUR_PLACEMENT_ID_INTERSTITIAL";

    /**
     * The layout needs fb_native_ad_container, a LinearLayout hidden until an ad loads.
     */
    public static void showNativeAd(Activity activity) {
        showNativeAdLockCustom(activity, (LinearLayout) activity.findViewById(R.id.fb_native_ad_container));
    }

    /**
     * The ad's title goes into the container, which becomes visible; a failed load leaves it as
     * it is.
     */
    public static void showNativeAdLockCustom(final Activity activity, final LinearLayout container) {
        final NativeAd nativeAd = new NativeAd(activity, PLACEMENT_ID_NATIVE);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TEST", "FB native: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                TextView tvTitle = new TextView(activity);
                tvTitle.setText(nativeAd.getAdTitle());
                container.addView(tvTitle);
                container.setVisibility(View.VISIBLE);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * The boost screen's banner, in fb_banner_container.
     */
    public static void loadBannerAdBoost(Activity activity) {
        final LinearLayout container = (LinearLayout) activity.findViewById(R.id.fb_banner_container);
        AdView adView = new AdView(activity, PLACEMENT_ID_BANNER, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("TEST", "FB banner: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.setVisibility(View.VISIBLE);
            }
        });
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * Loads an interstitial unless one is already waiting.
     */
    public static void loadAdIfNeed(Context context) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context, PLACEMENT_ID_INTERSTITIAL);
            interstitialAd.loadAd();
        }
    }

    /**
     * True only when a loaded interstitial was shown; it is used up, so the next loadAdIfNeed
     * loads another.
     */
    public static boolean showIntersititialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd = null;
            return true;
        }
        return false;
    }
}
