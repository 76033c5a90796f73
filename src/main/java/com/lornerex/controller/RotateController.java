/*
 * Reads and writes the system ACCELEROMETER_ROTATION setting, where 1 means auto-rotate is on and
 * 0 means it is off.
 */
package com.lornerex.controller;

import android.content.Context;
import android.provider.Settings;

public class RotateController {
    private Context mContext;

    public RotateController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * If the setting does not exist, the exception is printed and the starting value 0 is
     * returned, so a missing setting reads as rotation off.
     */
    public int isRotate() {
        int isRotate = 0;
        try {
            isRotate = Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isRotate;
    }

    /**
     * Writes status unchanged. Changing system settings requires the WRITE_SETTINGS permission.
     */
    public void setRotateSetting(int status) {
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, status);
    }
}
