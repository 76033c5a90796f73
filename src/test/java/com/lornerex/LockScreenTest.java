/*
 * Checks when the charging lock screen opens and what its activity and two settings screens do. A
 * power-connected broadcast, or screen-on with ScreenOnOffService running while a sticky battery
 * intent reports a plug, should start LockScreenActivity. The lock-screen preference being off,
 * the VIP flag or one other package being installed must stop it. Two preference helpers,
 * SharedPreferenceUtils and AppPreferencesUtils, are both used, and the settings test requires one
 * toggle to reach both.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.lornerex.activity.ConfirmChargeActivity;
import com.lornerex.activity.LockScreenActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.SettingChargeActivity;
import com.lornerex.activity.SettingLockScreenActivity;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.service.ScreenOnOffService;
import com.lornerex.util.AppPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The charging lock screen: what opens it, what it shows, and its two settings screens.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = RuntimeEnvironment.getApplication();
    }

    private boolean lockScreenOpened() {
        // Runs 300 ms of main-looper work first, so an activity start posted with a delay up to
        // that long is still seen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Null or any other activity counts as not opened; reading the next started activity also
        // removes it, so each call sees only starts since the previous one.
        return started != null && LockScreenActivity.class.getName().equals(started.getComponent().getClassName());
    }

    private boolean powerConnected() {
        app.sendBroadcast(new Intent("android.intent.action.ACTION_POWER_CONNECTED"));
        return lockScreenOpened();
    }

    @Test
    public void chargerOpensTheLockScreenUnlessVipOffOrASisterAppIsInstalled() {
        // On a fresh install the lock screen opens; each later case changes one setting and
        // restores it before the next.
        assertTrue(powerConnected());
        SharedPreferenceUtils.getInstance(app).setBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, false);
        assertFalse(powerConnected());
        SharedPreferenceUtils.getInstance(app).setBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true);
        SharedPreferenceUtils.getInstance(app).setBoolean(MainActivity.VIP_KEY, true);
        assertFalse(powerConnected());
        SharedPreferenceUtils.getInstance(app).setBoolean(MainActivity.VIP_KEY, false);
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.att.assistivetouch2";
        // Installing this one package, with both flags back at their opening values, is enough to
        // stop the lock screen.
        shadowOf(app.getPackageManager()).installPackage(sister);
        assertFalse(powerConnected());
    }

    @Test
    public void screenOnWhileChargingOpensTheLockScreen() {
        // The service is set up before the screen broadcasts, and the plugged state comes from a
        // sticky battery broadcast sent before them.
        Robolectric.setupService(ScreenOnOffService.class);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(lockScreenOpened());
        // VIP is set through the other preference helper here; with it on, screen-off opens
        // nothing, and with it off but EXTRA_PLUGGED 0, screen-on opens nothing either.
        AppPreferencesUtils.setVIP(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(lockScreenOpened());
        AppPreferencesUtils.setVIP(app, false);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(lockScreenOpened());
    }

    @Test
    public void lockScreenShowsTheClockAtOnceAndTheBatteryFromItsBroadcast() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The clock is compared with the current time formatted as HH:mm, before any broadcast, so
        // it must be filled in as soon as the activity is up.
        assertEquals(DateFormat.format("HH:mm", new Date()).toString(),
                ((TextView) lock.findViewById(R.id.fragment_lockscreen_tvTime)).getText().toString());
        assertTrue(((TextView) lock.findViewById(R.id.fragment_lockscreen_tvDate)).getText().length() > 0);

        // Level 87 must show as 87%, temperature 315 (tenths of a degree) as 31°C with the half
        // dropped, and voltage 4123 mV as 4.12V.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 87)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals("87%", ((TextView) lock.findViewById(R.id.fragment_lockscreen_tvBattery)).getText().toString());
        assertEquals("31°C", ((TextView) lock.findViewById(R.id.tvTemp)).getText().toString());
        assertEquals(String.format("%.2fV", 4.123f), ((TextView) lock.findViewById(R.id.tvVol)).getText().toString());
        // While charging, the second shimmer container animates and the first does not, and the ad
        // container stays gone.
        assertFalse(((ShimmerFrameLayout) lock.findViewById(R.id.shimmer_view_container_1)).isAnimationStarted());
        assertTrue(((ShimmerFrameLayout) lock.findViewById(R.id.shimmer_view_container_2)).isAnimationStarted());
        assertEquals(View.GONE, lock.findViewById(R.id.native_ads_container).getVisibility());

        lock.findViewById(R.id.fragment_lockscreen_bt_setting_container).performClick();
        assertEquals(SettingLockScreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        View container = lock.findViewById(R.id.fragment_lockscreen_container);
        // The container's SwipeDismissBehavior listener is read from its private listener field
        // and called directly, and the dismiss must finish the activity.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) ((CoordinatorLayout.LayoutParams) container.getLayoutParams()).getBehavior();
        ((SwipeDismissBehavior.OnDismissListener) org.robolectric.util.ReflectionHelpers.getField(behavior, "listener")).onDismiss(container);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void lockScreenToggleIsStoredInBothStores() {
        SettingLockScreenActivity setting = Robolectric.buildActivity(SettingLockScreenActivity.class).setup().get();
        CheckBox checkBox = (CheckBox) setting.findViewById(R.id.activity_setting_lockscreen_checkbox);
        // The box starts checked on a fresh install; tapping its row unticks it and must write
        // false to both preference stores.
        assertTrue(checkBox.isChecked());
        setting.findViewById(R.id.activity_setting_lockscreen_container).performClick();
        assertFalse(checkBox.isChecked());
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true));
        assertFalse(AppPreferencesUtils.isScreenLock(app));
        // The first text view is disabled while the lock screen is off.
        assertFalse(setting.findViewById(R.id.activity_setting_lockscreen_tv_first).isEnabled());
        SharedPreferenceUtils.getInstance(app).setBoolean(ConfirmChargeActivity.DONT_REMIND_KEY, true);
        // Finishing the screen must reset the ConfirmChargeActivity.DONT_REMIND_KEY flag to false,
        // so the test sets it to true just before.
        setting.finish();
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(ConfirmChargeActivity.DONT_REMIND_KEY, true));
    }

    @Test
    public void fastChargeToggleIsStored() {
        SettingChargeActivity setting = Robolectric.buildActivity(SettingChargeActivity.class).setup().get();
        // Tapping the container unticks the fast-charge box and stores false; the true default in
        // the read shows the value was really written.
        setting.findViewById(R.id.setting_charge_checkbox_container).performClick();
        assertFalse(((CheckBox) setting.findViewById(R.id.setting_charge_checkbox)).isChecked());
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(SettingChargeActivity.FAST_CHARGE, true));
        // The up button finishes the screen.
        setting.findViewById(R.id.setting_bt_up).performClick();
        assertTrue(setting.isFinishing());
    }
}
