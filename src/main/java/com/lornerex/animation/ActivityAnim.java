/*
 * Static helpers that set the window transition for the activity switch just requested, so each
 * should be called right after startActivity or finish.
 */
package com.lornerex.animation;

import android.app.Activity;

import com.att.light.assistivetouch.R;

public class ActivityAnim {

    /**
     * Slide new Activity in
     */
    public static void slideIn(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
    }

    /**
     * Slide Activity out
     */
    public static void slideOut(Activity activity) {
        // An enter animation of 0 means the incoming activity gets none; only the leaving one
        // slides out.
        activity.overridePendingTransition(0, R.anim.slide_out);
    }

    /**
     * Fade new Activity in
     */
    public static void fadeIn(Activity activity) {
        activity.overridePendingTransition(R.anim.enter_activity_in, R.anim.exit_activity);
    }

    /**
     * Fade Activity out
     */
    public static void fadeOut(Activity activity) {
        activity.overridePendingTransition(0, R.anim.enter_activity_out);
    }
}
