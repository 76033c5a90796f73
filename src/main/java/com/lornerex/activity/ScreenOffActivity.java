package com.lornerex.activity;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.att.light.assistivetouch.R;

/**
 * Locks the screen. Locking needs this app's device admin; while it is not active, the system is
 * asked to activate it first and the screen locks once the user agrees.
 */
public class ScreenOffActivity extends Activity {
    private static final int REQUEST_ADMIN = 1;

    /**
     * The device-admin receiver, allowed to lock the screen (res/xml/device_admin.xml).
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
    }

    private DevicePolicyManager devicePolicyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(this, AdminReceiver.class);
        if (devicePolicyManager.isAdminActive(admin)) {
            lockScreen();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.str_admin_explanation));
            startActivityForResult(intent, REQUEST_ADMIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADMIN && resultCode == RESULT_OK) {
            lockScreen();
        } else {
            finish();
        }
    }

    private void lockScreen() {
        devicePolicyManager.lockNow();
        finish();
    }
}
