/*
 * Wraps LocationManager to report whether the GPS provider is enabled, as 1 or 0. It also opens
 * the system location settings screen, using FLAG_ACTIVITY_NEW_TASK because the context may not be
 * an activity.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationController {
    private LocationManager locationManager;
    private Context mContext;

    public LocationController(Context context) {
        mContext = context;
        this.locationManager = ((LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE));
    }

    public void gotoLocationSetting() {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Only the GPS provider is checked, so network-based location being on still gives 0.
     */
    public int isLocation() {
        boolean gpsEnabled = this.locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            return 1;
        } else {
            return 0;
        }
    }
}
