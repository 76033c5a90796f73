/*
 * Scans running third-party apps on a background task and totals their memory in bytes. It lists
 * those apps with checkboxes and, when the clean button is tapped, kills the checked ones and
 * opens the done screen. onCreate loads the whitelist, then either starts LoadRunningTask or, if
 * isOptimized reports a recent boost, jumps straight to the done screen with a no_boost flag. The
 * task fills dataPhoneBoost and size_phone_boost through phoneBoostProcess and publishes running
 * totals. onPostExecute then sorts the list and chooses between the empty "device good" panel and
 * the list. The static boosTime, stamped on clean, is what isOptimized compares against on later
 * opens.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.adapter.PhoneBoostAdapter;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.datamodel.PhoneBoostItem;
import com.lornerex.service.LorneRexService;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;
import com.lornerex.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhoneBoostActivity extends Activity implements View.OnClickListener {
    private ImageView activity_phone_boost_bt_up;

    private SharedPreferenceUtils sharedPreferenceUtils;
    private Button btStop, btClean, btDone;
    ListView lvMain;
    private ArrayList<PhoneBoostItem> dataPhoneBoost;
    private PhoneBoostAdapter phoneBoostAdapter;

    private LinearLayout ll_device_in_good, ll_device_in_scan;
    private TextView phone_boost_total_size, phone_boost_used_ram;
    private TextView phone_boost_type, phone_boost_des;
    private TextView loading_phone_boost;
    /**
     * Saved whitelist text. A package is left unchecked when its name occurs anywhere in this
     * string, because String.contains does a substring match: with "com.a.b;com.c", the package
     * "com.c" matches.
     */
    private String strWhitelist = "";
    /**
     * These typefaces are static, so all instances share them, and each onCreate overwrites them
     * before setTypeFace reads them.
     */
    public static Typeface type_Roboto_Bold;
    public static Typeface type_Roboto_Medium;
    public static Typeface type_Roboto_Regular;
    private LoadRunningTask loadRunningTask;
    private boolean isFloatingButton;
    private String TAG = PhoneBoostActivity.class.getName();

    /**
     * Running byte total for this instance. The scan adds each process's PSS in kilobytes times
     * 1024, so 20480 KB adds 20971520.
     */
    private long size_phone_boost = 0;
    /**
     * Static, so the value outlives this screen for as long as the app process lives. Zero means
     * no clean has happened yet.
     */
    public static long boosTime = 0;

    // A boost within the last 30 seconds counts as already optimized
    public static boolean isOptimized() {
        // Example: with boosTime 1000 and current 25000, the gap is 24000, which is within 30000,
        // so the result is true. At current 40000 the gap is 39000 and the result is false. A
        // negative gap (the clock moved back) also gives false.
        long current = System.currentTimeMillis();
        Log.d("TEST", "Cur: " + current + " Last: " + boosTime);
        if (boosTime == 0 || (current - boosTime) > 30000 || (current - boosTime) < 0)
            return false;
        return true;
    }

    /**
     * Used only by the post-Lollipop branch to keep one item per process name, since several
     * services can run in the same process.
     */
    private ArrayList<String> dataProcessName = new ArrayList<String>();
    /**
     * Packages already passed to killBackgroundProcesses during the current clean, so each package
     * is killed at most once.
     */
    private ArrayList<String> dataKilled = new ArrayList<String>();

    // ---------------------------------------------------------------------
    // PROCESS PHONE BOOST
    // ---------------------------------------------------------------------
    private void phoneBoostProcess(Context context, LoadRunningTask loadRunningTask) {
        // Runs on the task's background thread. Up to Lollipop it walks running app processes;
        // later releases walk running services instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            Map<Integer, String> pidMap = new TreeMap<Integer, String>();
            List<RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                // On cancel, this screen's lists are emptied so that no half-finished scan is
                // left in them. Each instance has its own lists, so a new screen is not touched.
                if (loadRunningTask.isCancelled()) {
                    dataPhoneBoost.clear();
                    dataKilled.clear();
                    dataProcessName.clear();
                    break;
                }
                // Processes with an empty package list are skipped, and only the first package in
                // the list names the item.
                if (runningAppProcessInfo.pkgList.length != 0) {
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(runningAppProcessInfo.pkgList[0], PackageManager.GET_ACTIVITIES);
                        // The app's own package and any package Utils.isSystemPackage flags are
                        // excluded from the list.
                        if (!packageInfo.packageName.equals(context.getPackageName())) {
                            if (!Utils.isSystemPackage(packageInfo)) {
                                ApplicationInfo ai = null;
                                try {
                                    ai = packageManager.getApplicationInfo(packageInfo.packageName, PackageManager.GET_META_DATA);
                                } catch (NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // Records pid to process name; the name is compared again below
                                // before an item is built for that pid.
                                pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
                                int[] memPid = new int[]{runningAppProcessInfo.pid};
                                // A one-element pid array asks for the memory info of just this
                                // process.
                                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(memPid);
                                for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                                    if (runningAppProcessInfo.processName.equals(pidMap.get(memPid[0]))) {
                                        // Items start checked (true); the whitelist check below
                                        // unchecks whitelisted packages.
                                        PhoneBoostItem itemPhoneBoost = new PhoneBoostItem(
                                                packageManager.getApplicationLabel(ai).toString(),
                                                packageManager.getApplicationIcon(packageInfo.packageName),
                                                pidMemoryInfo.getTotalPss() * 1024, true,
                                                packageInfo.packageName);
                                        if (strWhitelist != null
                                                && strWhitelist.contains(packageInfo.packageName)) {
                                            itemPhoneBoost.setCheck(false);
                                        }
                                        dataPhoneBoost.add(itemPhoneBoost);
                                        // Every listed item's size is added to the total,
                                        // including unchecked whitelisted ones.
                                        size_phone_boost += (pidMemoryInfo.getTotalPss() * 1024);
                                        // Sends the new total to onProgressUpdate on the UI thread
                                        // while the scan continues.
                                        loadRunningTask.doPublishProgress(size_phone_boost);
                                    }
                                }
                            }
                        }
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            // dataProcessName is reset before it is used to dedupe processes below.
            dataProcessName.clear();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager = context.getPackageManager();
            Map<Integer, String> pidMap = new TreeMap<Integer, String>();
            // Integer.MAX_VALUE places no practical cap on how many services are returned.
            List<RunningServiceInfo> runningServices = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            for (RunningServiceInfo runningServiceInfo : runningServices) {
                if (loadRunningTask.isCancelled()) {
                    dataPhoneBoost.clear();
                    dataKilled.clear();
                    dataProcessName.clear();
                    break;
                }
                // The broad catch means a failure on one service skips only that service, and the
                // loop moves on.
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            runningServiceInfo.service.getPackageName(),
                            PackageManager.GET_ACTIVITIES);
                    if (!packageInfo.packageName.equals(context.getPackageName())) {
                        if (!Utils.isSystemPackage(packageInfo)) {
                            ApplicationInfo ai = null;
                            try {
                                ai = packageManager.getApplicationInfo(
                                        packageInfo.packageName,
                                        PackageManager.GET_META_DATA);
                            } catch (NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            pidMap.put(runningServiceInfo.pid,
                                    runningServiceInfo.process);
                            int[] memPid = new int[]{runningServiceInfo.pid};
                            Debug.MemoryInfo[] memoryInfoArray = activityManager
                                    .getProcessMemoryInfo(memPid);
                            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                                if (runningServiceInfo.process.equals(pidMap
                                        .get(memPid[0]))
                                        && pidMemoryInfo.getTotalPss() > 0) {
                                    PhoneBoostItem itemPhoneBoost = new PhoneBoostItem(
                                            packageManager.getApplicationLabel(ai)
                                                    .toString(),
                                            packageManager
                                                    .getApplicationIcon(packageInfo.packageName),
                                            pidMemoryInfo.getTotalPss() * 1024, true,
                                            packageInfo.packageName);
                                    if (strWhitelist != null
                                            && strWhitelist.contains(packageInfo.packageName)) {
                                        itemPhoneBoost.setCheck(false);
                                    }
                                    // Example: two services in process "com.x:remote" give one
                                    // item; only the first service's PSS is counted toward the
                                    // total.
                                    if (!dataProcessName.contains(runningServiceInfo.process)) {
                                        dataProcessName.add(runningServiceInfo.process);
                                        dataPhoneBoost.add(itemPhoneBoost);
                                        size_phone_boost += (pidMemoryInfo.getTotalPss() * 1024);
                                        loadRunningTask.doPublishProgress(size_phone_boost);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so background code can update the loading label.
     */
    private void setText(final CharSequence text) {
        runOnUiThread(new Runnable() {
            public void run() {
                loading_phone_boost.setText(text);
            }
        });
    }

    /**
     * killBackgroundProcesses ends only the package's background processes. The dataKilled check
     * turns repeat calls for the same package into no-ops until the list is cleared.
     */
    public void KillApplication(String packageName) {
        if (!dataKilled.contains(packageName)) {
            dataKilled.add(packageName);
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);
            Log.e("KILL", packageName);
        }
    }

    @Override
    public void finish() {
        try {
            // cancel(true) makes isCancelled true, which the scan loop checks on each entry. When
            // onCreate took the already-optimized path the task is null, and the resulting
            // exception is swallowed here.
            loadRunningTask.cancel(true);
        } catch (Exception e) {

        }
        super.finish();
    }

    /**
     * Stores the byte total and shows it. This runs on the UI thread from onPostExecute and the
     * list's checkboxes.
     */
    public void setTotalSizeRAM(long size) {
        size_phone_boost = size;
        phone_boost_total_size.setText(Utils.stripNonDigits(size_phone_boost));
    }

    /**
     * Returns the byte total as it stands, which is mid-scan if the task is still running.
     */
    public long getTotalSizeRam() {
        return size_phone_boost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        // Static flag that the done screen reads to decide which interstitial ad to try first.
        MainActivity.isFbAds = true;

        if (!MainActivity.mIsPremium) {
            FbAdsUtil.loadAdIfNeed(this);
            FbAdsUtil.loadBannerAdBoost(this);
            AdsUtil.loadADsIfNeed(this);
            AdsUtil.loadAdsBanner(this);
        } else
            AdsUtil.hideAds(this);
        type_Roboto_Bold = Typeface.createFromAsset(getAssets(),
                "fonts/RobotoCondensed-Regular.ttf");
        type_Roboto_Medium = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Medium.ttf");
        type_Roboto_Regular = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        setTypeFace();
        // Forwarded to the done screen when the user cleans.
        isFloatingButton = getIntent().getBooleanExtra(LorneRexService.INTENT_FLOATING, false);

        sharedPreferenceUtils = SharedPreferenceUtils
                .getInstance(PhoneBoostActivity.this);
        // Loaded before the task starts, so the background scan sees the whitelist.
        strWhitelist = sharedPreferenceUtils.getString(
                SharedPreferenceUtils.WHITELIST, "");
        ((ImageView) findViewById(R.id.phone_boost_device_in_good_icon)).setColorFilter(getResources().getColor(R.color.phoneboost_top_color_blue), PorterDuff.Mode.MULTIPLY);
        ll_device_in_good = (LinearLayout) findViewById(R.id.ll_device_in_good);
        ll_device_in_scan = (LinearLayout) findViewById(R.id.ll_device_in_scan);
        phone_boost_total_size = (TextView) findViewById(R.id.phone_boost_total_size);
        phone_boost_used_ram = (TextView) findViewById(R.id.phone_boost_used_ram);
        phone_boost_type = (TextView) findViewById(R.id.phone_boost_type);
        phone_boost_des = (TextView) findViewById(R.id.phone_boost_des);

        activity_phone_boost_bt_up = (ImageView) findViewById(R.id.activity_phone_boost_bt_up);
        activity_phone_boost_bt_up.setOnClickListener(this);

        btStop = (Button) findViewById(R.id.activity_main_button_stop);
        btStop.setOnClickListener(this);
        btClean = (Button) findViewById(R.id.activity_main_button_clean);
        btClean.setOnClickListener(this);
        btDone = (Button) findViewById(R.id.activity_main_button_done);
        btDone.setOnClickListener(this);

        // The list is created per instance, and the adapter is built after it so both
        // share the same list. The new list is empty, so the scan panel always shows at first.
        dataPhoneBoost = new ArrayList<>();
        // Shows the starting total of 0 before any scan results arrive.
        phone_boost_total_size.setText(Utils.stripNonDigits(size_phone_boost));
        phoneBoostAdapter = new PhoneBoostAdapter(PhoneBoostActivity.this,
                dataPhoneBoost);
        if (dataPhoneBoost.size() < 1) {
            ll_device_in_scan.setVisibility(View.VISIBLE);
        } else {
            ll_device_in_scan.setVisibility(View.GONE);
        }
        loading_phone_boost = (TextView) findViewById(R.id.loading_phone_boost);

        phone_boost_used_ram.setText(Utils.PercentMemoryRAM(this));

        lvMain = (ListView) findViewById(R.id.phoneboost_listview);
        lvMain.setAdapter(phoneBoostAdapter);

        // Only a fresh scan shows the scan panel; within the 30-second window the screen shows
        // used-RAM percent, opens the done screen marked no_boost, and closes itself.
        if (isOptimized() == false) {
            ll_device_in_scan.setVisibility(View.VISIBLE);
            ll_device_in_good.setVisibility(View.GONE);
            loadRunningTask = new LoadRunningTask();
            loadRunningTask.execute();
        } else {
            phone_boost_total_size.setText("" + Utils.percentMemoryRAMNumber(this));
            phone_boost_type.setText("%");
            phone_boost_des.setText(getString(R.string.used));
            ll_device_in_scan.setVisibility(View.GONE);
            ll_device_in_good.setVisibility(View.VISIBLE);
            btDone.setVisibility(View.VISIBLE);
            Intent done = new Intent(PhoneBoostActivity.this, PhoneBoostDoneActivity.class);
            done.putExtra("no_boost", true);
            startActivity(done);
            finish();
        }

    }

    // ---------------------------------------------------------------------
    // AsyncTASK FOR PHONE BOOST
    // ---------------------------------------------------------------------
    private class LoadRunningTask extends AsyncTask<Void, Long, Void> {

        /**
         * Fills the shared list and total off the UI thread; it returns nothing, because the
         * results live in the activity's fields.
         */
        @Override
        protected Void doInBackground(Void... params) {
            phoneBoostProcess(PhoneBoostActivity.this, LoadRunningTask.this);
            return null;
        }

        /**
         * Exposes the protected publishProgress so that phoneBoostProcess, which is code outside
         * the task, can report totals.
         */
        public void doPublishProgress(long size) {
            publishProgress(size);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after a scan that was not cancelled; a cancelled AsyncTask
            // calls onCancelled instead. Sorting uses case-sensitive compareTo, so "Zed" sorts
            // before "apple".
            Collections.sort(dataPhoneBoost, new Comparator<PhoneBoostItem>() {
                public int compare(PhoneBoostItem o1, PhoneBoostItem o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            ll_device_in_scan.setVisibility(View.GONE);

            // With nothing found, the total field switches from bytes to the used-RAM percent and
            // the device-good panel is shown.
            if (dataPhoneBoost.size() < 1) {
                phone_boost_total_size.setText("" + Utils.percentMemoryRAMNumber(PhoneBoostActivity.this));
                phone_boost_type.setText("%");
                phone_boost_des.setText(getString(R.string.used));
                ll_device_in_scan.setVisibility(View.GONE);
                ll_device_in_good.setVisibility(View.VISIBLE);
                btDone.setVisibility(View.VISIBLE);
            } else {
                // Stores the final scan total again and shows it, replacing the last progress
                // value shown.
                setTotalSizeRAM(size_phone_boost);
                lvMain.setVisibility(View.VISIBLE);
                btStop.setVisibility(View.GONE);
                ll_device_in_good.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // Each publish sends exactly one value. It is only shown: storing it could overwrite
            // a total the scan has already raised.
            phone_boost_total_size.setText(Utils.stripNonDigits(values[0]));
            super.onProgressUpdate(values);
        }

    }

    @Override
    public void onBackPressed() {
        // finish cancels the scan task before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_phone_boost_bt_up:
                finish();
                break;

            case R.id.activity_main_button_stop:
                finish();
                break;
            case R.id.activity_main_button_done:
                finish();
                break;

            case R.id.activity_main_button_clean:
                // Cleared so that this clean kills every checked package, even one killed by an
                // earlier clean.
                dataKilled.clear();
                // Stamped before the kills, so isOptimized returns true for the next 30 seconds.
                boosTime = System.currentTimeMillis();
                for (PhoneBoostItem item : dataPhoneBoost) {
                    if (item.isCheck()) {
                        KillApplication(item.getPackageName());

                    }

                }
                Intent intent = new Intent(PhoneBoostActivity.this, PhoneBoostDoneActivity.class);
                // Passes the total text exactly as shown on screen to the done screen under
                // "size".
                intent.putExtra("size", phone_boost_total_size.getText());
                intent.putExtra(LorneRexService.INTENT_FLOATING, isFloatingButton);
                startActivity(intent);
                finish();
                break;
        }

    }

    /**
     * Depends on the static typefaces, so onCreate must create them before calling this.
     */
    public void setTypeFace() {
        TextView tvPhoneBoost = (TextView) findViewById(R.id.activity_phone_boost_tv_title);
        tvPhoneBoost.setTypeface(type_Roboto_Medium);
        TextView tvPhoneBoostSize = (TextView) findViewById(R.id.phone_boost_total_size);
        tvPhoneBoostSize.setTypeface(type_Roboto_Bold);
        TextView tvPhoneBoostType = (TextView) findViewById(R.id.phone_boost_type);
        tvPhoneBoostType.setTypeface(type_Roboto_Regular);
        TextView tvPhoneBoostDes = (TextView) findViewById(R.id.phone_boost_des);
        tvPhoneBoostDes.setTypeface(type_Roboto_Regular);
        TextView tvPhoneBoostDeviceGood = (TextView) findViewById(R.id.phone_boost_device_in_good);
        tvPhoneBoostDeviceGood.setTypeface(type_Roboto_Regular);
        TextView tvPhoneBoostDeviceOptimized = (TextView) findViewById(R.id.loading_phone_boost);
        tvPhoneBoostDeviceOptimized.setTypeface(type_Roboto_Regular);
        TextView useRam = (TextView) findViewById(R.id.phone_boost_used_ram);
        useRam.setTypeface(type_Roboto_Regular);
        Button btClean = (Button) findViewById(R.id.activity_main_button_clean);
        btClean.setTypeface(type_Roboto_Medium);
        Button btStop = (Button) findViewById(R.id.activity_main_button_stop);
        btStop.setTypeface(type_Roboto_Medium);
        Button btDone = (Button) findViewById(R.id.activity_main_button_done);
        btDone.setTypeface(type_Roboto_Medium);
    }
}
