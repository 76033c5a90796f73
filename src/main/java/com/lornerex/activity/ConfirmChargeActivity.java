package com.lornerex.activity;

import android.app.Activity;

/**
 * Only its don't-remind key is used here: the charge and lock-screen settings clear it when their
 * option is left off.
 */
public class ConfirmChargeActivity extends Activity {
    public static String DONT_REMIND_KEY = "dont_remind_charge";
}
