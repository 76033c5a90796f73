/*
 * On a power-connected broadcast, opens LockScreenActivity in a new task. It does so only for
 * non-VIP users, only when none of the four listed packages is installed, and only when the
 * lock-screen setting is on (it defaults to on). Its state comes from SharedPreferenceUtils, not
 * from the AppPreferencesUtils store that ScreenOnOffReceiver reads.
 */
package com.lornerex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornerex.activity.LockScreenActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.SettingLockScreenActivity;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AppUtils;

public class PlugInControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All four flags start false; for VIP users the whole branch is skipped.
        boolean isAppInstalled = false, isAppInstalled2 = false, isAppInstalled3 = false, isAppInstalled4 = false;

        SharedPreferenceUtils shared = SharedPreferenceUtils.getInstance(context);
        String action = intent.getAction();
        if (!SharedPreferenceUtils.getInstance(context).getBoolean(MainActivity.VIP_KEY, false)) {
            isAppInstalled = AppUtils.appInstalledOrNot(context,
                    "com.lornerex.assistivetouch");
            isAppInstalled2 = AppUtils.appInstalledOrNot(context,
                    "com.att.swipe.assistivetouch");
            isAppInstalled3 = AppUtils.appInstalledOrNot(context,
                    "com.team.assistivetouch.lornerex");
            isAppInstalled4 = AppUtils.appInstalledOrNot(context,
                    "com.att.assistivetouch2");
            // The package checks run for every broadcast, but only the power-connected action can
            // lead to the launch; other actions fall through and do nothing.
            if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
                if (!isAppInstalled && !isAppInstalled2 && !isAppInstalled3
                        && !isAppInstalled4 && shared.getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true)) {
                    Intent i = new Intent(context, LockScreenActivity.class);
                    // A receiver's context is not an activity, so NEW_TASK is required for
                    // startActivity to succeed.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }

    }
}
