package com.lornerex;

import com.android.vending.billing.InAppBilling;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.database.DatabaseManager;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.service.NavigationService;
import com.lornerex.service.ScreenOnOffReceiver;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lornerex.service.LorneRexService;
import com.lornerex.view.floatingview.FloatingView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Robolectric makes a new application for each test, but the app's static singletons outlive it:
 * each test starts from a fresh install.
 */
public class TestState {

    public static void freshInstall() {
        ReflectionHelpers.setStaticField(SharedPreferenceUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ScreenOnOffReceiver.screenOn = null;
        NavigationService.navigationService = null;
        MainActivity.mIsPremium = false;
        MainActivity.isFbAds = false;
        PhoneBoostActivity.boosTime = 0;
        AdsUtil.adsFull = null;
        FbAdsUtil.interstitialAd = null;
        InAppBilling.setPurchased("vip_upgrade", false);
    }

    /** The overlay permission is granted; auto-rotate is stored, as on a device. */
    public static void allowFloating(Context context) {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    /** A single tap on the floating icon, confirmed once no second tap can follow. */
    public static void tapIcon(LorneRexService service) {
        FloatingView icon = ReflectionHelpers.getField(service, "mFloatingView");
        long down = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout() + 10, TimeUnit.MILLISECONDS);
    }
}
