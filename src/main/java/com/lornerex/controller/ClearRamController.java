package com.lornerex.controller;

import android.content.Context;
import android.content.Intent;

import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.service.LorneRexService;

public class ClearRamController {
    private Context mContext;

    public ClearRamController(Context context) {
        mContext = context;
    }

    /**
     * True within 30 seconds of the last clean (PhoneBoostActivity keeps the time).
     */
    public static boolean isOptimized() {
        return PhoneBoostActivity.isOptimized();
    }

    /**
     * Opens the phone boost screen from the floating button.
     */
    public void cleanRam() {
        Intent intent = new Intent(mContext, PhoneBoostActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LorneRexService.INTENT_FLOATING, true);
        mContext.startActivity(intent);
    }
}
