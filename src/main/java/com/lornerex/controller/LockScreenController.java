/*
 * Starts ScreenOffActivity from the stored context when the lock-screen action is clicked. It adds
 * FLAG_ACTIVITY_NEW_TASK so the launch also works from a non-activity context.
 */
package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;

import com.lornerex.activity.ScreenOffActivity;

public class LockScreenController {

    private Context mContext;

    public LockScreenController(Context context) {
        mContext = context;
    }


    public void handleClickLockScreen() {
        Intent intent = new Intent(mContext, ScreenOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
