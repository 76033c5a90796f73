package com.lornerex.util;

import android.util.Log;

import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

public class LogUtils {

    /**
     * Logs one line per list: each slot's action code, or null for an empty slot.
     */
    public static void showLogList(String tag, ArrayList<ActionItem> list) {
        StringBuilder builder = new StringBuilder(tag).append(':');
        for (ActionItem item : list) {
            builder.append(' ').append(item == null ? "null" : item.getAction());
        }
        Log.d("TEST", builder.toString());
    }
}
