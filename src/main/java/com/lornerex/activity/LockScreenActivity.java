/*
 * Shows a lock-screen style activity above the keyguard with a clock, a date, the battery level,
 * temperature and voltage, and three shimmer views that mark charging progress. onCreate builds
 * the views, sets the clock, installs a swipe-to-dismiss behavior and registers an inner receiver
 * for battery and time broadcasts. That receiver refreshes the text and calls setChargingStateView
 * on each battery update. Ads load only when the VIP preference is not set. The static flags are
 * shared by every instance of the activity for the life of the process.
 */
package com.lornerex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;
import com.lornerex.view.textview.TvRobotoLight;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockScreenActivity extends FragmentActivity implements View.OnClickListener {
    private static RelativeLayout layout = null;
    public static boolean isfirst = true;
    /**
     * The first BroadcastCall delivery clears this flag, and because it is static it stays false
     * for every later instance until the process restarts.
     */
    public static boolean isNotFirst = true;

    private TvRobotoLight tvDate;
    private TextView tvTime, tvBattery, batteryTemp, batteryVol;
    /**
     * Created in setStatusBar, which initView calls; it must exist before onCreate registers it,
     * and onDestroy unregisters the same instance.
     */
    Broadcast broadcast;
    private WindowManager.LayoutParams wmParams;
    public static boolean booleanisCall = false;
    int i = 0;
    private SharedPreferences sharedPreferences;

    private TextView tvState1, tvState2, tvState3;
    private ShimmerFrameLayout shimmerFrameLayout1, shimmerFrameLayout2, shimmerFrameLayout3;

    /**
     * The lockscreen container must sit inside a CoordinatorLayout or the cast of its layout
     * params fails; a start-to-end swipe dismisses it and the listener then finishes the activity.
     */
    private void initSwipeUnlock() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) findViewById(R.id.fragment_lockscreen_container)
                .getLayoutParams();
        SwipeDismissBehavior behavior = new SwipeDismissBehavior();
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
        behavior.setStartAlphaSwipeDistance(2);
        behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                finish();
            }

            @Override
            public void onDragStateChanged(int i) {

            }
        });
        layoutParams.setBehavior(behavior);
    }

    /**
     * Binds the text views, wires the settings button, creates the receiver through setStatusBar
     * and fills the native ad container. It must run before setTime, which writes to tvTime and
     * tvDate.
     */
    private void initView() {
        tvDate = (TvRobotoLight) findViewById(R.id.fragment_lockscreen_tvDate);
        tvTime = (TextView) findViewById(R.id.fragment_lockscreen_tvTime);
        tvBattery = (TextView) findViewById(R.id.fragment_lockscreen_tvBattery);
        batteryTemp = (TextView) findViewById(R.id.tvTemp);
        batteryVol = (TextView) findViewById(R.id.tvVol);
        findViewById(R.id.fragment_lockscreen_bt_setting_container)
                .setOnClickListener(this);
        setStatusBar();
        LinearLayout layout = (LinearLayout) findViewById(R.id.native_ads_container);
        tvBattery.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvBattery.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int[] location = new int[2];
                        tvBattery.getLocationOnScreen(location);

                        int x = location[0];
                        int y = location[1];

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int height = metrics.heightPixels;
                    }
                });
        // An absent key reads as false, so ads load unless the preference was stored as true.
        if (!SharedPreferenceUtils.getInstance(this).getBoolean(MainActivity.VIP_KEY, false)) {
            FbAdsUtil.showNativeAdLockCustom(this, layout);
            AdsUtil.loadAdsNativeLock(this);
        }
    }

    /**
     * Chooses which one of the three shimmer stages animates from the battery status and level.
     * While charging, levels 0–79 animate the first, 80–94 the second and 95 or more the third;
     * level 85 fails level < 80 but passes level < 95, so only the second shimmers. A full battery
     * keeps the labels bright with no animation, and any other status dims them and stops all
     * three.
     */
    private void setChargingStateView(int level, int status) {
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            setTextStatusState(true);
            if (level < 80) {
                shimmerFrameLayout1.startShimmerAnimation();
                shimmerFrameLayout2.stopShimmerAnimation();
                shimmerFrameLayout3.stopShimmerAnimation();
            } else if (level < 95) {
                shimmerFrameLayout1.stopShimmerAnimation();
                shimmerFrameLayout2.startShimmerAnimation();
                shimmerFrameLayout3.stopShimmerAnimation();
            } else {
                shimmerFrameLayout1.stopShimmerAnimation();
                shimmerFrameLayout2.stopShimmerAnimation();
                shimmerFrameLayout3.startShimmerAnimation();
            }
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            setTextStatusState(true);
            shimmerFrameLayout1.stopShimmerAnimation();
            shimmerFrameLayout2.stopShimmerAnimation();
            shimmerFrameLayout3.stopShimmerAnimation();
        } else {
            setTextStatusState(false);
            shimmerFrameLayout1.stopShimmerAnimation();
            shimmerFrameLayout2.stopShimmerAnimation();
            shimmerFrameLayout3.stopShimmerAnimation();
        }
    }

    /**
     * The stage shimmers and labels must be bound before the receiver is registered, because the
     * battery broadcast can arrive right after registration and setChargingStateView reads these
     * fields.
     */
    private void setShimmer() {
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        shimmer.startShimmerAnimation();
        shimmerFrameLayout1 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_1);
        shimmerFrameLayout2 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_2);
        shimmerFrameLayout3 = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container_3);
        tvState1 = (TextView) findViewById(R.id.tv_state_1);
        tvState2 = (TextView) findViewById(R.id.tv_state_2);
        tvState3 = (TextView) findViewById(R.id.tv_state_3);
    }

    /**
     * Full opacity marks the stage labels as active; 0.7 dims them when the device is neither
     * charging nor full.
     */
    private void setTextStatusState(boolean isCharging) {
        if (isCharging) {
            tvState1.setAlpha(1f);
            tvState2.setAlpha(1f);
            tvState3.setAlpha(1f);
        } else {
            tvState1.setAlpha(0.7f);
            tvState2.setAlpha(0.7f);
            tvState3.setAlpha(0.7f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_lockscreen_bt_setting_container:
                // Opens the lock-screen settings on top of this activity without finishing it.
                startActivity(new Intent(LockScreenActivity.this, SettingLockScreenActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LockScreenActivity.this);
        // Lets this window show above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.fragment_lockscreen);
        // Order matters: initView creates the receiver and binds the views that setTime fills, and
        // setShimmer binds the stage views before the registration below.
        initView();
        setTime();
        initSwipeUnlock();
        setShimmer();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // TIME_TICK arrives once a minute and keeps the clock set above current.
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and the labels fill without waiting for a change.
        registerReceiver(broadcast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch lets destruction complete anyway.
        try {
            unregisterReceiver(broadcast);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setStatusBar() {
        broadcast = new Broadcast();
    }

    /**
     * Writes the time in 24-hour form, plus the date as the abbreviated weekday, the day number
     * and the full month name in the default locale. It runs once at start and again from the
     * receiver on time broadcasts.
     */
    public void setTime() {
        Calendar calendar = Calendar.getInstance();
        Date mDate = calendar.getTime();
        tvTime.setText(DateFormat.format("HH:mm", mDate));
        Format formatter = new SimpleDateFormat("EEE, d MMMM");
        String s = formatter.format(new Date());
        tvDate.setText(s);
    }

    public void unlockScreen() {
        finish();
    }

    /**
     * An inner, non-static receiver, so it can reach this activity's views; a receiver registered
     * without a handler runs on the main thread, so it can update them directly.
     */
    class Broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                tvBattery.setText(level + "%");

                // Temperature arrives in tenths of a degree Celsius and integer division truncates
                // it, so 312 shows as 31°C; a missing extra gives 0.
                int mBatteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                // Voltage arrives in millivolts and is divided as a float, so 4123 becomes 4.123
                // and shows as 4.12V with the default locale's decimal separator; a missing extra
                // defaults to 5000, which shows as 5.00V.
                float mBatteryVoltage = (float) intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 5000) / 1000;
                batteryTemp.setText(mBatteryTemperature + "°C");
                batteryVol.setText(String.format("%.2fV", mBatteryVoltage));

                // A missing status gives 0, which matches neither charging nor full, so the stage
                // labels dim.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                setChargingStateView(level, status);
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)
                    || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Each time broadcast refreshes both the clock and the date.
                setTime();
            }
        }
    }

    /**
     * Only the first delivery clears the static isNotFirst flag; every later call returns at the
     * early check.
     */
    public class BroadcastCall extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNotFirst) {
                return;
            }
            if (isNotFirst) {
                isNotFirst = false;
            }
        }
    }
}
