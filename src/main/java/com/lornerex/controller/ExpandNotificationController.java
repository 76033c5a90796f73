package com.lornerex.controller;

import android.content.Context;

/**
 * Built with the other controllers; the notification shade itself opens through NavigationService.
 */
public class ExpandNotificationController {

    public ExpandNotificationController(Context context) {
    }
}
