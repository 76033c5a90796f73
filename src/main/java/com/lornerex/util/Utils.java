package com.lornerex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.att.light.assistivetouch.R;

import java.text.DecimalFormat;

public class Utils {

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * The phone boost header: a byte count as whole megabytes, digits only (the unit is beside it).
     */
    public static String stripNonDigits(long size) {
        return String.valueOf(size / (1024 * 1024));
    }

    /**
     * Share of the device's RAM in use, in percent.
     */
    public static int percentMemoryRAMNumber(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    public static String PercentMemoryRAM(Context context) {
        return context.getString(R.string.used) + " RAM: " + percentMemoryRAMNumber(context) + "%";
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more: 1536 gives "1.5 KB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
