/*
 * Reads and switches wifi through the WifiManager and opens the wifi settings screen; like the
 * bluetooth controller it passes on/off as an int, where 1 is on and anything else is off.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class WifiController {
    private Context mContext;
    private WifiManager wifiManager;

    public WifiController(Context context) {
        mContext = context;
        // The manager comes from the application context rather than the caller's context, so it
        // holds no reference to an activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 1 when wifi is on, 0 otherwise.
     */
    public int isWifiEnable() {
        return wifiManager.isWifiEnabled() ? 1 : 0;
    }

    public void setWifi(int status) {
        wifiManager.setWifiEnabled(status == 1);
    }

    public void gotoWifiSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
