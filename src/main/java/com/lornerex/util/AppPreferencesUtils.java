/*
 * Reads and writes two flags, VIP status and the lock-screen switch, through the Tray
 * AppPreferences store, building a new store object on each call. VIP defaults to false and the
 * lock screen to true when never set, so on a fresh install the lock screen is on.
 */
package com.lornerex.util;

import android.content.Context;

import com.lornerex.activity.MainActivity;
import com.lornerex.activity.SettingLockScreenActivity;

import net.grandcentrix.tray.AppPreferences;

public class AppPreferencesUtils {
    public static boolean isVIP(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        return appPreferences.getBoolean(MainActivity.VIP_KEY, false);
    }

    /**
     * The value is stored under MainActivity.VIP_KEY, the same key isVIP reads.
     */
    public static void setVIP(Context context, boolean isVip) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.put(MainActivity.VIP_KEY, isVip);
    }


    public static boolean isScreenLock(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        return appPreferences.getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true);
    }

    public static void setScreenLock(Context context, boolean isLock) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.put(SettingLockScreenActivity.IS_LOCK_SCREEN, isLock);
    }


}
