/*
 * Starts an installed app by package name, using the package manager's launch intent and a new
 * task so that a non-activity context can start it.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;

public class LaunchAppController {
    private Context mContext;

    public LaunchAppController(Context context) {
        mContext = context;
    }

    /**
     * Does nothing for a package that has no launcher activity.
     */
    public void launchApp(String packageName) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
