/*
 * Settings screen for the fast-charge option. initData reads the saved flag, defaulting to true,
 * and initLayout mirrors it in a checkbox and in the enabled state of two labels. Tapping the row
 * or the checkbox frame flips the box and saves the new value at once. When the screen finishes
 * with the box unchecked, it also sets ConfirmChargeActivity's do-not-remind flag back to false.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.database.SharedPreferenceUtils;

public class SettingChargeActivity extends Activity {
    private static final String TAG = SettingActivity.class.getName();
    /**
     * Preference key for the fast-charge flag; other classes can read it because it is public.
     */
    public static String FAST_CHARGE = "fast_charge";
    private TextView tvFastChargeFirst, tvFastChargeSecond;
    private CheckBox cbFastCharge;
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * Only isCharging gets an initializer; isFastCharge stays false until initData reads the
     * stored value.
     */
    private boolean isFastCharge, isCharging = true;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_bt_up: {
                    finish();
                    ActivityAnim.fadeOut(SettingChargeActivity.this);
                    break;
                }
                case R.id.setting_charge_container:
                // The row and the checkbox frame both toggle, so a tap anywhere on the option
                // flips it. The new state is saved before the labels are updated.
                case R.id.setting_charge_checkbox_container: {
                    cbFastCharge.setChecked(!cbFastCharge.isChecked());
                    sharedPreferenceUtils.setBoolean(FAST_CHARGE, cbFastCharge.isChecked());
                    setViewFastChargeEnable(cbFastCharge.isChecked());
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void initData() {
        // A fresh install with no saved value starts with fast charge on.
        isFastCharge = sharedPreferenceUtils.getBoolean(FAST_CHARGE, true);
    }

    /**
     * Covers both the up button and the back key, since the default onBackPressed ends by calling
     * finish.
     */
    @Override
    public void finish() {
        Log.d("TEST","finish");
        // finish can run before initLayout has found the checkbox, so a null box skips the
        // preference write.
        if (cbFastCharge != null){
            if (!cbFastCharge.isChecked()){
                sharedPreferenceUtils.setBoolean(ConfirmChargeActivity.DONT_REMIND_KEY, false);
            }
        }
        super.finish();
    }

    public void initLayout() {
        ImageButton bt_up = (ImageButton) findViewById(R.id.setting_bt_up);
        bt_up.setOnClickListener(onClickListener);

        ((RelativeLayout) findViewById(R.id.setting_charge_container)).setOnClickListener(onClickListener);
        ((FrameLayout) findViewById(R.id.setting_charge_checkbox_container)).setOnClickListener(onClickListener);

        tvFastChargeFirst = (TextView) findViewById(R.id.setting_charge_tv_first);
        tvFastChargeSecond = (TextView) findViewById(R.id.setting_charge_tv_second);

        cbFastCharge = (CheckBox) findViewById(R.id.setting_charge_checkbox);
        cbFastCharge.setChecked(isFastCharge);
        setViewFastChargeEnable(isFastCharge);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.fadeOut(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: prefs are fetched before initData reads them, and the layout is inflated
        // before initLayout looks up its views.
        super.onCreate(savedInstanceState);
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        setContentView(R.layout.setting_charge_activity);
        initData();
        initLayout();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Disabling the two labels when the option is off gives the whole row a greyed-out look, while
     * the checkbox itself stays clickable.
     */
    public void setViewFastChargeEnable(boolean isEnabled) {
        tvFastChargeFirst.setEnabled(isEnabled);
        tvFastChargeSecond.setEnabled(isEnabled);
    }
}
