/*
 * Static helpers around Google Mobile Ads. They cover a reusable interstitial that reloads itself
 * after each close, a one-shot start interstitial, banner and native ads loaded into views found
 * by id, and hide helpers that collapse those views. The two interstitials live in shared static
 * fields, so showAdsFull and showAdsFullStart show something only after the matching load call has
 * built and loaded them. Banner and native containers are made visible only once an ad loads, so
 * they are expected to start hidden in the layout.
 */
package com.lornerex.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.att.light.assistivetouch.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

public class AdsUtil {
    /**
     * Reusable interstitial. It is created once by initAdsFull, kept in this static field, and
     * reloaded from its own close listener.
     */
    public static InterstitialAd adsFull;
    /**
     * Startup interstitial; every loadAdsStart call replaces it with a fresh object.
     */
    public static InterstitialAd adsFullStart;
    private static final String TEST_DEVICE = "";
    private static final String AD_UNIT_ID_adsFull = "YOUR_AD_UNIT_ID_FULL";
    private static final String AD_UNIT_ID_adsFullStart = "YOUR_AD_UNIT_ID_FULL_START";

    /**
     * Creates the interstitial only if none exists, so later calls keep the first context and
     * listener. After each close it requests a new ad, so one is ready for the next showAdsFull.
     */
    public static void initAdsFull(Context c) {
        if (adsFull == null) {
            adsFull = new InterstitialAd(c);
            adsFull.setAdUnitId(AD_UNIT_ID_adsFull);
            adsFull.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdClosed() {
                                          // The context c captured at first creation is reused for
                                          // every later reload.
                                          loadAdsFull(c);
                                          super.onAdClosed();
                                      }
                                  }
            );
        }
    }

    /**
     * Expects the activity layout to contain an AdView with id adsView whose parent is a
     * FrameLayout. The parent becomes visible only when an ad arrives; if loading fails, it keeps
     * whatever visibility the layout gave it.
     */
    public static void loadAdsBanner(Activity c) {

        final AdView adsView = (AdView) c.findViewById(R.id.adsView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                FrameLayout parentAds = (FrameLayout) adsView.getParent();
                parentAds.setVisibility(View.VISIBLE);
            }

        });
        adsView.loadAd(adRequest);

    }

    /**
     * initAdsFull runs before loadAd, so the static field is set by the time it is used. Calling
     * this while an ad is already loaded still requests another.
     */
    public static void loadAdsFull(Context context) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        initAdsFull(context);
        adsFull.loadAd(adRequest);

    }

    /**
     * Same show-on-load pattern as the banner, for a NativeExpressAdView with id adView in the
     * activity.
     */
    public static void loadAdsNative(Activity c) {
        final NativeExpressAdView adsView = (NativeExpressAdView) c.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                FrameLayout parentAds = (FrameLayout) adsView.getParent();
                parentAds.setVisibility(View.VISIBLE);
            }

        });
        adsView.loadAd(adRequest);
    }

    /**
     * Fragment variant that searches the given root view rather than the activity window.
     */
    public static void loadAdsNative(Context c, View fragment) {
        final NativeExpressAdView adsView = (NativeExpressAdView) fragment.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                FrameLayout parentAds = (FrameLayout) adsView.getParent();
                parentAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adsView.loadAd(adRequest);
    }

    /**
     * Builds the native ad in code rather than from the layout, so its size and unit id are set
     * here. The view is attached to adView_container only after it has loaded.
     */
    public static void loadAdsNativeLock(final Activity context) {
        final NativeExpressAdView adsView = new NativeExpressAdView(context);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        int size = context.getResources().getConfiguration().screenWidthDp;
        // The width is the screen width in dp minus 24; for example, a 360 dp wide screen gives a
        // 336 x 300 dp ad.
        adsView.setAdSize(new AdSize(size - 24, 300));
        adsView.setAdUnitId(context.getString(R.string.admob_native_large_lock));
        adsView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                FrameLayout container = (FrameLayout) context.findViewById(R.id.adView_container);
                View parentAds = (View) container.getParent();
                parentAds.setVisibility(View.VISIBLE);
                // On each load event the container's parent is made visible and the ad view is
                // added, so adView_container must exist in the activity's layout.
                container.addView(adsView);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adsView.loadAd(adRequest);
    }

    /**
     * Each call drops any earlier start interstitial and starts a new load. No close listener is
     * attached, so this ad is not reloaded after it is shown.
     */
    public static void loadAdsStart(Context c) {
        adsFullStart = new InterstitialAd(c);
        adsFullStart.setAdUnitId(AD_UNIT_ID_adsFullStart);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adsFullStart.loadAd(adRequest);
    }

    /**
     * Does nothing if the layout has no adsView; otherwise it hides both the ad and its
     * FrameLayout parent.
     */
    public static void hideAds(Activity context) {
        final AdView adsView = (AdView) context.findViewById(R.id.adsView);
        if (adsView != null) {
            FrameLayout parentAds = (FrameLayout) adsView.getParent();
            parentAds.setVisibility(View.GONE);
            adsView.setVisibility(View.GONE);
        }
    }

    public static void hideAdsNative(Activity context) {
        final NativeExpressAdView adsView = (NativeExpressAdView) context.findViewById(R.id.adView);
        if (adsView != null) {
            FrameLayout parentAds = (FrameLayout) adsView.getParent();
            parentAds.setVisibility(View.GONE);
            adsView.setVisibility(View.GONE);
        }
    }

    public static void hideAdsNative(View context) {
        final NativeExpressAdView adsView = (NativeExpressAdView) context.findViewById(R.id.adView);
        if (adsView != null) {
            FrameLayout parentAds = (FrameLayout) adsView.getParent();
            parentAds.setVisibility(View.GONE);
            adsView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other hide helpers, this one has no null check, so the activity must contain
     * adView_container.
     */
    public static void hideAdsNativeLock(Activity context) {
        final FrameLayout adsView = (FrameLayout) context.findViewById(R.id.adView_container);
        View parentAds = (View) adsView.getParent();
        parentAds.setVisibility(View.GONE);
        adsView.setVisibility(View.GONE);
    }

    /**
     * Returns true only when the interstitial exists and has finished loading. Otherwise nothing
     * is shown, and false lets the caller carry on without an ad.
     */
    public static boolean showAdsFull() {
        boolean isShowed = false;
        if (adsFull != null) {
            if (adsFull.isLoaded()) {
                adsFull.show();
                isShowed = true;
            } else {
                isShowed = false;
            }

        } else {
            isShowed = false;
        }
        return isShowed;

    }

    /**
     * Same contract as showAdsFull, applied to the startup interstitial.
     */
    public static boolean showAdsFullStart() {
        boolean isShowed = false;
        if (adsFullStart != null) {
            if (adsFullStart.isLoaded()) {
                adsFullStart.show();
                isShowed = true;
            } else {
                isShowed = false;
            }

        } else {
            isShowed = false;
        }
        return isShowed;

    }

    /**
     * Starts the first load only while the reusable interstitial has never been created; once it
     * exists, its close listener handles reloading.
     */
    public static void loadADsIfNeed(Context context) {
        if (adsFull == null) {
            Log.d("TEST", "ADS: true");
            loadAdsFull(context);
        } else {
            Log.d("TEST", "ADS: false");
        }
    }


}
