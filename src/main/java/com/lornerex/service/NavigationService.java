package com.lornerex.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the user turns on in the system settings. While it is connected,
 * navigationService runs the global actions (back, recents, notifications, power dialog).
 */
public class NavigationService extends AccessibilityService {
    public static NavigationService navigationService;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        navigationService = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        navigationService = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
