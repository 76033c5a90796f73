/*
 * Keeps app settings in one private SharedPreferences file named by PREF_KEY, reached through a
 * single shared instance that is created on first use. Callers pass one of the static key strings
 * with a default value to a typed getter. Each setter writes one value and commits it at once.
 */
package com.lornerex.database;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    private static SharedPreferenceUtils instance;
    public static String PREF_KEY = "SharedPreferenceUtils";

    public static String BATERY_START_TIME = "start_time";
    public static String BATERY_STOP_TIME = "stop_time";
    public static String BATERY_MODE_IN_TIME_ID = "mode_in_time";
    public static String BATERY_MODE_OUT_TIME_ID = "mode_out_time";
    public static String BATERY_MODE_SCHEDULE_ONOFF = "schedule_onoff";
    public static String BATERY_MODE_SELECTED_ID = "selected_index";

    public static String IS_RATED = "is_rate";
    public static String WHITELIST = "whitelistItems";

    private SharedPreferences sharedPreferences;
    /**
     * The constructor makes one editor and every setter reuses it; each setter commits right after
     * its put, so no staged change is left for the next call.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferenceUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * The first call's context builds the instance; later calls return that same instance and
     * ignore their argument.
     */
    public static SharedPreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceUtils(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean mode) {
        return sharedPreferences.getBoolean(key, mode);
    }

    public int getInt(String key, int mode) {
        return sharedPreferences.getInt(key, mode);
    }

    public String getString(String key, String mode) {
        return sharedPreferences.getString(key, mode);
    }

    public void setBoolean(String key, boolean mode) {
        editor.putBoolean(key, mode);
        // commit() writes to storage synchronously on the calling thread, so the value is saved by
        // the time the setter returns.
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
