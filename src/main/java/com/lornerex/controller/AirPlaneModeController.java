/*
 * Reads the global airplane-mode setting and opens the system airplane settings page, using the
 * context given at construction for both.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Apps can't switch airplane mode; they read it and open its settings page.
 */
public class AirPlaneModeController {
    private Context mContext;

    public AirPlaneModeController(Context context) {
        mContext = context;
    }

    public boolean isAirplane() {
        // A missing setting reads as 0, which counts as off.
        return Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public void gotoAirplaneSetting() {
        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // NEW_TASK lets a context that is not an activity start the settings page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
