/*
 * Launches LockScreenActivity 200 ms after any broadcast it receives. Four conditions must all
 * hold: the user is not VIP, the lock-screen preference is on, the device is charging, and none of
 * the four listed packages is installed. A single shared instance is kept for registration, and
 * the settings are read through AppPreferencesUtils.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.lornerex.activity.LockScreenActivity;
import com.lornerex.util.AppPreferencesUtils;
import com.lornerex.util.AppUtils;

public class ScreenOnOffReceiver extends BroadcastReceiver {
    /**
     * Cached instance returned by newInstance, so a caller can later unregister the same object it
     * registered.
     */
    public static ScreenOnOffReceiver screenOn = null;

    /**
     * Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
     * subscribing. EXTRA_PLUGGED defaults to -1, so a missing extra counts as not connected; only
     * AC, USB and wireless power count as connected.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        return plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ScreenOnOffReceiver newInstance() {
        if (screenOn == null) {
            screenOn = new ScreenOnOffReceiver();
        }
        return screenOn;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (!AppPreferencesUtils.isVIP(context)) {
            boolean isAppInstalled = AppUtils.appInstalledOrNot(context, "com.lornerex.assistivetouch");
            boolean isAppInstalled2 = AppUtils
                    .appInstalledOrNot(context, "com.att.swipe.assistivetouch");
            boolean isAppInstalled3 = AppUtils.appInstalledOrNot(context, "com.team.assistivetouch.lornerex");
            boolean isAppInstalled4 = AppUtils.appInstalledOrNot(context, "com.att.assistivetouch2");

            // All conditions must hold at the moment the broadcast arrives; they are not checked
            // again when the delayed launch runs.
            if (AppPreferencesUtils.isScreenLock(context) && isConnected(context) && !isAppInstalled &&
                    !isAppInstalled2 && !isAppInstalled3 && !isAppInstalled4) {
                // The Handler binds to the looper of the thread running onReceive, so the launch
                // is posted back to that thread 200 ms later.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        Intent i = new Intent(context, LockScreenActivity.class);
                        // NEW_TASK is needed because the context is not an activity;
                        // BROUGHT_TO_FRONT is added alongside it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        context.startActivity(i);
                    }
                };
                handler.postDelayed(r, 200);
            }
        }
    }
}
