/*
 * Sends the user home through the launcher's home intent and opens recent apps through the
 * connected accessibility service; every activity here is started with FLAG_ACTIVITY_NEW_TASK, so
 * the stored context need not be an activity.
 */
package com.lornerex.controller;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lornerex.service.NavigationService;

public class HomePressController {
    private Context mContext;

    public HomePressController(Context context) {
        mContext = context;
    }

    public void handleHomePress() {
        // ACTION_MAIN with CATEGORY_HOME resolves to the current home screen app, so no package
        // name is needed.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Recent apps are a global action of the accessibility service; while it is off, its settings
     * page opens instead.
     */
    public void openRecentApp() {
        if (NavigationService.navigationService != null) {
            NavigationService.navigationService.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
        } else {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
