/*
 * Robolectric tests of the phone-boost scan, the clean action and the done screen over fake
 * running services. MemoryShadow stands in for ActivityManager's per-process memory query and
 * background kill, backed by a static pid-to-PSS map and a kill list that setUp clears. setUp also
 * makes AsyncTasks run on the calling thread, sets total and available memory, and registers two
 * services. running() installs each package with a label, an icon and optional flags, and records
 * the PSS for its pid so the scan can size it. The tests then read the totals and list rows the
 * boost screen shows, in MB.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.activity.PhoneBoostDoneActivity;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone boost over running services whose processes report memory, as the device would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneBoostTest.MemoryShadow.class)
public class PhoneBoostTest {

    /** Robolectric keeps no per-process memory and remembers only the last kill. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * PSS in kB keyed by pid; static so running() can fill it and the shadow can read it;
         * every pid the scan queries needs an entry here.
         */
        static final Map<Integer, Integer> pssKb = new HashMap<Integer, Integer>();
        /**
         * Every package passed to killBackgroundProcesses, in call order, so a test can check
         * exactly which were killed.
         */
        static final List<String> killed = new ArrayList<String>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo per requested pid, in the same order, with dalvikPss taken from
            // pssKb.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pssKb.get(pids[i]);
            }
            return infos;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = RuntimeEnvironment.getApplication();
        MemoryShadow.pssKb.clear();
        MemoryShadow.killed.clear();
        // Runs each AsyncTask inline, so the scan has finished by the time setup and the looper
        // idle return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MB into bytes: 4000 MB total and 1000 MB available.
        memoryInfo.totalMem = 4000L << 20;
        memoryInfo.availMem = 1000L << 20;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
        // Beta holds 20 MB and Alpha 10 MB; Alpha shows at position 0 in the scan test, so list
        // order does not follow this registration order.
        shadowOf(activityManager).setServices(Arrays.asList(
                running("com.example.beta", "Beta", 201, 20 * 1024),
                running("com.example.alpha", "Alpha", 202, 10 * 1024)));
    }

    private ActivityManager.RunningServiceInfo running(String packageName, String label, int pid, int pss) {
        // Flags 0 marks a non-system app.
        return running(packageName, label, pid, pss, 0);
    }

    private ActivityManager.RunningServiceInfo running(String packageName, String label, int pid, int pss, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Installing the package lets the package manager resolve the label and icon the boost
        // list shows.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.RED));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(packageName, packageName + ".Sync");
        service.pid = pid;
        service.process = packageName;
        // Keyed by pid so getProcessMemoryInfo returns this PSS for the service's process.
        MemoryShadow.pssKb.put(pid, pss);
        return service;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scanUncheckCleanAndDone() {
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        // Idling the main looper delivers any posted work so the list and total are filled before
        // they are read.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) boost.findViewById(R.id.phoneboost_listview);
        assertEquals(2, list.getAdapter().getCount());
        // 20480 kB + 10240 kB = 30720 kB, shown as 30 MB.
        assertEquals("30", text(boost, R.id.phone_boost_total_size));

        View alpha = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha", ((TextView) alpha.findViewById(R.id.item_phone_booost_name_app)).getText().toString());
        // Tapping Alpha's row unchecks it, so the total drops by 10 to 20.
        alpha.findViewById(R.id.item_phone_booost_container).performClick();
        assertEquals("20", text(boost, R.id.phone_boost_total_size));

        boost.findViewById(R.id.activity_main_button_clean).performClick();
        // Clean kills only the packages still checked, here just Beta.
        assertEquals(Arrays.asList("com.example.beta"), MemoryShadow.killed);
        Intent done = shadowOf(app).getNextStartedActivity();
        PhoneBoostDoneActivity doneActivity = Robolectric.buildActivity(PhoneBoostDoneActivity.class, done).setup().get();
        // The done screen reports the 20 MB carried by the intent that clean started.
        assertEquals("Freed 20 MB RAM", text(doneActivity, R.id.clean_up_done_tv_result));

        // A second boost right after a clean skips the scan and starts the done screen with
        // no_boost set.
        Robolectric.buildActivity(PhoneBoostActivity.class).setup();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertTrue(again.getBooleanExtra("no_boost", false));
        PhoneBoostDoneActivity boosted = Robolectric.buildActivity(PhoneBoostDoneActivity.class, again).setup().get();
        assertEquals("Already Boosted!", text(boosted, R.id.clean_up_done_tv_result));
        assertEquals(View.VISIBLE, boosted.findViewById(R.id.clean_up_tv_done).getVisibility());
    }

    @Test
    public void boostScansAgainThirtySecondsAfterTheLastClean() {
        // Setting the last boost 31 s in the past, beyond the 30 s window, makes the screen scan
        // again instead of finishing.
        PhoneBoostActivity.boosTime = System.currentTimeMillis() - 31000;
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(boost.isFinishing());
        assertEquals(2, ((ListView) boost.findViewById(R.id.phoneboost_listview)).getAdapter().getCount());
    }

    @Test
    public void systemAppsAndThisAppAreNotListed() {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo own = new ActivityManager.RunningServiceInfo();
        // A service in this app's own package, which the scan must leave out.
        own.service = new ComponentName(app, "com.lornerex.service.LorneRexService");
        own.pid = 204;
        own.process = app.getPackageName();
        MemoryShadow.pssKb.put(204, 5000);
        shadowOf(activityManager).setServices(Arrays.asList(
                running("com.android.phone", "Phone", 203, 5000, ApplicationInfo.FLAG_SYSTEM), own));
        PhoneBoostActivity boost = Robolectric.buildActivity(PhoneBoostActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, boost.findViewById(R.id.ll_device_in_good).getVisibility());
        // 75 matches the used share of the memory set in setUp: (4000 − 1000) / 4000 = 75%.
        assertEquals("75", text(boost, R.id.phone_boost_total_size));
    }

    @Test
    public void doneScreenInterstitialFallsThroughToTheOtherNetwork() {
        final List<String> shown = new ArrayList<String>();
        // Run twice, once with each network tried first; in each pass only the second network has
        // a loaded ad.
        for (boolean fbFirst : new boolean[]{true, false}) {
            MainActivity.isFbAds = fbFirst;
            // Only the network tried second has an ad loaded.
            AdsUtil.adsFull = fbFirst ? new com.google.android.gms.ads.InterstitialAd(app) {
                public boolean isLoaded() { return true; }
                public void show() { shown.add("google"); }
            } : null;
            FbAdsUtil.interstitialAd = fbFirst ? null : new com.facebook.ads.InterstitialAd(app, "") {
                public boolean isAdLoaded() { return true; }
                public void show() { shown.add("facebook"); }
            };
            // A size extra lets the done screen open as after a clean, which is where it tries the
            // interstitial.
            Intent done = new Intent(app, PhoneBoostDoneActivity.class).putExtra("size", "12");
            Robolectric.buildActivity(PhoneBoostDoneActivity.class, done).setup();
        }
        // google shows in the first pass and facebook in the second, so each time the screen falls
        // through to the other network.
        assertEquals(Arrays.asList("google", "facebook"), shown);
    }
}
