/*
 * Main settings menu. Each row opens a sub-screen with a slide-in animation, and the back row
 * closes the menu with a slide-out. The uninstall row opens DeactiveDialog, whose confirmation
 * leads to deactiveApp, which removes this app's device-admin receiver and then asks the system to
 * uninstall the package. Free users also get a banner ad loaded when the screen is created.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.att.light.assistivetouch.R;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.dialog.DeactiveDialog;
import com.lornerex.util.AdsUtil;

public class SettingActivity extends Activity {
    AdsUtil adsUtil;
    /**
     * One listener is shared by all five rows set up in onCreate, and it dispatches on the tapped
     * view's id; ids not listed fall through to the no-op default.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_panel_setting_container:{
                    startActivity(new Intent(SettingActivity.this, PanelSettingActivity.class));
                    ActivityAnim.slideIn(SettingActivity.this);
                    break;
                }
                case R.id.bt_display_setting_container: {
                    startActivity(new Intent(SettingActivity.this, DisplaySettingActivity.class));
                    ActivityAnim.slideIn(SettingActivity.this);
                    break;
                }
                case R.id.setting_layout_back_container: {
                    finish();
                    ActivityAnim.slideOut(SettingActivity.this);
                    break;
                }
                case R.id.bt_gesture_setting_container: {
                    startActivity(new Intent(SettingActivity.this, GestureSettingActivity.class));
                    ActivityAnim.slideIn(SettingActivity.this);
                    break;
                }
                case R.id.bt_uninstall_container: {
                    // Only constructs the dialog with a Holo no-action-bar dialog theme; the
                    // reference is not kept.
                    new DeactiveDialog(SettingActivity.this, android.R.style.Theme_Holo_Dialog_NoActionBar);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // Any NullPointerException from the slide-out animation is swallowed, so the back
            // press still closes the screen after super.onBackPressed.
            ActivityAnim.slideOut(this);
        } catch (NullPointerException npe) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_layout);

        // The banner loads only when MainActivity.mIsPremium is false.
        if (!MainActivity.mIsPremium) {
            AdsUtil.loadAdsBanner(this);
        }

        ((RelativeLayout) findViewById(R.id.bt_panel_setting_container)).setOnClickListener(onClick);
        ((RelativeLayout) findViewById(R.id.bt_display_setting_container)).setOnClickListener(onClick);
        ((RelativeLayout) findViewById(R.id.setting_layout_back_container)).setOnClickListener(onClick);
        ((RelativeLayout) findViewById(R.id.bt_gesture_setting_container)).setOnClickListener(onClick);
        ((RelativeLayout) findViewById(R.id.bt_uninstall_container)).setOnClickListener(onClick);

        ((ImageView) findViewById(R.id.bt_panel_setting_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.bt_display_setting_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.bt_gesture_setting_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
        ((ImageView) findViewById(R.id.bt_uninstall_icon)).setColorFilter(getResources().getColor(R.color.icon_blue), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * DeactiveDialog's OK: this app can't be uninstalled while it is a device admin (for the lock
     * screen action), so the admin is removed first.
     */
    public void deactiveApp(){
        ((DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE))
                .removeActiveAdmin(new ComponentName(this, ScreenOffActivity.AdminReceiver.class));
        uninstallApp();
    }

    /**
     * ACTION_DELETE with a package: URI naming this app's own package hands the uninstall prompt
     * to the system.
     */
    public void uninstallApp() {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }
}
