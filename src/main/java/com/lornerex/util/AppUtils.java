/*
 * Static helpers for package and system checks: testing whether a package is installed, checking
 * and requesting the write-settings permission, and a memory boost that kills background processes
 * and reports how much available memory grew.
 */
package com.lornerex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class AppUtils {

    /**
     * The parameter is a package name. A missing package makes the lookup throw
     * NameNotFoundException, which maps to false.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Before Android M the write-settings permission is granted at install, so true is returned
     * without asking the system.
     */
    public static boolean checkIsCanWriteSetting(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }else return true;

    }

    /**
     * Opens the system screen where the user can grant this package write-settings access;
     * NEW_TASK lets it start from a non-activity context.
     */
    public static void openAndroidPermissionsMenu(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Kills non-system background processes and returns the freed memory in MB.
    public static float phoneBoost(Context context, boolean isDeepBoost) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        PackageManager packageManger = context.getPackageManager();
        am.getMemoryInfo(mi);
        // Available memory is sampled here and again after the kills, and the result is the
        // difference between the two samples.
        long memoryBefore = mi.availMem;

        // Up to Lollipop the running app process list is walked. Newer releases restrict what
        // getRunningAppProcesses reports, so the packages of running services are used instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            String nameProcess;
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            for (int i = 0; i < pids.size(); i++) {
                nameProcess = pids.get(i).processName;
                try {
                    // System apps are skipped. If a process name is not a package name, the lookup
                    // throws; the exception is logged and the code still falls through to the kill
                    // step.
                    ApplicationInfo apinf = packageManger.getApplicationInfo(nameProcess, 0);
                    if ((apinf.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The app's own package is never passed to killBackgroundProcesses.
                if (!(context.getPackageName()).equalsIgnoreCase(nameProcess)) {
                    am.killBackgroundProcesses(nameProcess);
                }
            }
        } else {
            // Integer.MAX_VALUE asks for every running service with no cap, so one package can
            // appear once per service it runs.
            List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningProcess : runningServices) {
                String service = runningProcess.service.getPackageName();
                try {
                    ApplicationInfo apinf = packageManger.getApplicationInfo(service, 0);
                    if ((apinf.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    service = null;
                }
                if (!(context.getPackageName()).equalsIgnoreCase(service)) {
                    am.killBackgroundProcesses(service);
                }
            }
        }
        am.getMemoryInfo(mi);
        // The difference is divided in long arithmetic before the float cast, so the result is
        // whole megabytes rounded toward zero. For example, 157286400 bytes freed gives 150.0, and
        // a drop in available memory gives a negative value.
        return (float) ((mi.availMem - memoryBefore) / (1024 * 1024));
    }

}
