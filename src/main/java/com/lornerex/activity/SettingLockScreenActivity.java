/*
 * Settings screen for the lock-screen option. initData loads the stored flag, defaulting to true,
 * and initLayout sets the checkbox and the two labels' enabled state from it. Each tap on the row
 * or the checkbox frame flips the box and writes the new value both to SharedPreferenceUtils and
 * through AppPreferencesUtils.setScreenLock. Closing the screen while unchecked sets
 * ConfirmChargeActivity's do-not-remind flag back to false. The window may be shown above the lock
 * screen.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AppPreferencesUtils;

/**
 * Lock-screen toggle, built on the fast-charge screen's pattern.
 */
public class SettingLockScreenActivity extends Activity {
    private static final String TAG = SettingActivity.class.getName();
    /**
     * Public preference key, read with a default of true when nothing has been saved.
     */
    public static String IS_LOCK_SCREEN = "is_lock_screen";
    private TextView tvLockScreenFirst, tvLockScreenSecond;
    private CheckBox cbLockScreen;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private boolean isLockScreen;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_setting_lockscreen_bt_up: {
                    finish();
                    ActivityAnim.fadeOut(SettingLockScreenActivity.this);
                    break;
                }
                case R.id.activity_setting_lockscreen_container:
                // The value is written to two stores, so both stay in step after each tap before
                // the labels are updated.
                case R.id.activity_setting_lockscreen_checkbox_container: {
                    cbLockScreen.setChecked(!cbLockScreen.isChecked());
                    sharedPreferenceUtils.setBoolean(IS_LOCK_SCREEN, cbLockScreen.isChecked());
                    AppPreferencesUtils.setScreenLock(SettingLockScreenActivity.this, cbLockScreen.isChecked());
                    setViewLockScreenEnable(cbLockScreen.isChecked());
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void initData() {
        isLockScreen = sharedPreferenceUtils.getBoolean(IS_LOCK_SCREEN, true);
    }

    /**
     * Runs on the up button and on back, since the default onBackPressed calls finish. The null
     * check covers a finish before initLayout has run.
     */
    @Override
    public void finish() {
        if (cbLockScreen != null) {
            if (!cbLockScreen.isChecked()) {
                // This writes the same do-not-remind key that the charge settings screen clears,
                // so turning off either option resets that reminder.
                sharedPreferenceUtils.setBoolean(ConfirmChargeActivity.DONT_REMIND_KEY, false);
            }
        }
        super.finish();
    }

    public void initLayout() {
        findViewById(R.id.activity_setting_lockscreen_bt_up).setOnClickListener(onClickListener);
        findViewById(R.id.activity_setting_lockscreen_container).setOnClickListener(onClickListener);
        findViewById(R.id.activity_setting_lockscreen_checkbox_container).setOnClickListener(onClickListener);

        tvLockScreenFirst = (TextView) findViewById(R.id.activity_setting_lockscreen_tv_first);
        tvLockScreenSecond = (TextView) findViewById(R.id.activity_setting_lockscreen_tv_second);

        cbLockScreen = (CheckBox) findViewById(R.id.activity_setting_lockscreen_checkbox);
        cbLockScreen.setChecked(isLockScreen);
        setViewLockScreenEnable(isLockScreen);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.fadeOut(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        // FLAG_SHOW_WHEN_LOCKED is added before setContentView, so the window can show above the
        // keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_setting_lockscreen);
        initData();
        initLayout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enabled state of the two labels tracks the checkbox, which itself stays clickable either
     * way.
     */
    public void setViewLockScreenEnable(boolean isEnabled) {
        tvLockScreenFirst.setEnabled(isEnabled);
        tvLockScreenSecond.setEnabled(isEnabled);
    }
}
