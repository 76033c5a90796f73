/*
 * Reads and switches the device's bluetooth adapter and opens the system bluetooth settings, all
 * through the default adapter fetched once in the constructor. Status travels as an int: 1 means
 * on, any other value means off.
 */
package com.lornerex.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * A device without bluetooth has no adapter: it reads as off and can't be switched.
 */
public class BlueToothController {
    private Context mContext;
    private BluetoothAdapter bluetoothAdapter;

    public BlueToothController(Context context) {
        mContext = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public int isBluetoothEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled() ? 1 : 0;
    }

    public void setBluetooth(int status) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (status == 1) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    public void gotoBluetoothSetting() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        // A context that is not an activity, such as a service, needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
