package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * STAND-IN for Tray's AppPreferences (Tray is not served): the same calls, stored for real in a
 * private SharedPreferences file of the app.
 */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("tray_app_preferences", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean put(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }
}
