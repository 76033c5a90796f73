/*
 * Drives the launcher screen. One click handler routes each row to a dialog or another screen, and
 * setFloating starts or stops LorneRexService after checking the overlay and write-settings
 * permissions. The on/off choice and the VIP flag live in SharedPreferenceUtils. refreshFloating
 * restarts a running service after an icon or colour change. Turning on without permission goes
 * setFloating, PermissionDialog, checkPermission, the system page, onActivityResult and
 * setFloating again. onCreate sets the layout first because setPremium and the row listeners look
 * up its views.
 */
package com.lornerex.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.InAppBilling;
import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.datamodel.DialogSelectListener;
import com.lornerex.dialog.AdsDialog;
import com.lornerex.dialog.BackgoundSelectDialog;
import com.lornerex.dialog.ExitDialog;
import com.lornerex.dialog.IconSelectDialog;
import com.lornerex.dialog.LockScreenNoticeDialog;
import com.lornerex.dialog.PermissionDialog;
import com.lornerex.dialog.UninstallDialog;
import com.lornerex.dialog.VipUpgradeDialog;
import com.lornerex.service.LorneRexService;
import com.lornerex.util.AppPreferencesUtils;
import com.lornerex.util.AppUtils;
import com.lornerex.util.ToastUtils;

import java.util.ArrayList;

/**
 * Launcher screen: turns the floating button on and off, picks its icon and the popup colour, and
 * leads to the settings, lock-screen, charge, autostart, VIP and uninstall screens.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * This key holds the VIP flag in SharedPreferenceUtils; setPremium only ever writes true to
     * it.
     */
    public static String VIP_KEY = "is_vip";
    /**
     * Stored on/off state of the floating button, read at launch and by refreshFloating.
     */
    public static String FLOATING_ON = "is_floating_on";
    /**
     * Product id that is checked on every create and bought by onUpgradeAppButtonClicked.
     */
    private static final String SKU_VIP = "vip_upgrade";
    /**
     * This request code ties the overlay settings page back to onActivityResult; the permission
     * request uses a different code, so the two results can't be confused.
     */
    private static final int REQUEST_OVERLAY = 10;
    private static final int REQUEST_PERMISSIONS = 11;
    /**
     * Dialog theme passed to the icon, colour, permission, VIP, uninstall, ads and exit dialogs.
     */
    private static final int DIALOG_THEME = android.R.style.Theme_Holo_Dialog_NoActionBar;

    /**
     * Set from the billing answer when the screen is created.
     */
    public static boolean mIsPremium = false;
    public static boolean isFbAds = false;
    /**
     * The typefaces are static and stay null until onCreate has run once in this process.
     */
    public static Typeface type_Roboto_Medium;
    public static Typeface type_Roboto_Regular;

    private LorneRexApplication mApp;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private InAppBilling mBilling;
    private CheckBox cbFloating;
    private LockScreenNoticeDialog lockScreenNoticeDialog;

    /**
     * Below Android 6 the manifest permission is enough to draw over other apps.
     */
    public static boolean isSystemAlertPermissionGranted(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens this app's store page.
     */
    public static void newApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        type_Roboto_Medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        type_Roboto_Regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(type_Roboto_Medium);

        mApp = (LorneRexApplication) getApplicationContext();
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        mApp.loadDataList();
        mBilling = new InAppBilling(this);
        // Premium state is re-read from billing on each create. A false answer shows the VIP row
        // and leaves any stored VIP flag untouched.
        setPremium(mBilling.isPurchased(SKU_VIP));

        int[] rows = {R.id.main_floating_container, R.id.main_bt_theme, R.id.main_bt_background,
                R.id.main_bt_setting, R.id.main_bt_lockscreen, R.id.main_bt_charge, R.id.main_bt_guide,
                R.id.main_bt_vip, R.id.main_bt_uninstall};
        // Every row shares onClick, which switches on the view id.
        for (int id : rows) {
            findViewById(id).setOnClickListener(this);
        }
        cbFloating = (CheckBox) findViewById(R.id.main_floating_checkbox);
        // The button stays on across launches; starting the service again brings it back if the
        // system has stopped it.
        if (sharedPreferenceUtils.getBoolean(FLOATING_ON, false) && isSystemAlertPermissionGranted(this)) {
            setFloating(true);
        }

        // A launch time of 0 is taken as the first launch, so only then does the lock-screen
        // notice show. setLaunchTime then records this launch.
        if (mApp.getLaunchTime() == 0) {
            showLockScreenNotice();
        }
        mApp.setLaunchTime();
        requestMissingPermissions();
    }

    /**
     * Screenshots write to external storage and the flashlight opens the camera; a refusal
     * leaves those actions as they handle it.
     */
    private void requestMissingPermissions() {
        ArrayList<String> missing = new ArrayList<String>();
        // Only the permissions still missing are requested, and nothing is asked when both are
        // granted.
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_floating_container:
                // The whole row toggles: the wanted state is the opposite of the checkbox. The
                // checkbox changes only if setFloating gets past its permission check.
                setFloating(!cbFloating.isChecked());
                break;
            case R.id.main_bt_theme:
                new IconSelectDialog(this, DIALOG_THEME).setDialogSelectListener(new DialogSelectListener() {
                    @Override
                    public void onSelected(int position) {
                        // The chosen icon index is stored, and a running service is restarted so
                        // the floating button redraws with it.
                        mApp.setDisplayTheme(position);
                        refreshFloating(MainActivity.this);
                    }
                });
                break;
            case R.id.main_bt_background:
                new BackgoundSelectDialog(this, DIALOG_THEME, mApp.getDisplayBackground())
                        .setDialogSelectListener(new DialogSelectListener() {
                            @Override
                            public void onSelected(int position) {
                                // The dialog reports a position, and the stored value is the
                                // colour at that index, e.g. position 2 stores getColorList()[2].
                                mApp.setDisplayBackground(mApp.getColorList()[position]);
                                refreshFloating(MainActivity.this);
                            }
                        });
                break;
            case R.id.main_bt_setting:
                startActivity(new Intent(this, SettingActivity.class));
                ActivityAnim.slideIn(this);
                break;
            case R.id.main_bt_lockscreen:
                startActivity(new Intent(this, SettingLockScreenActivity.class));
                ActivityAnim.fadeIn(this);
                break;
            case R.id.main_bt_charge:
                startActivity(new Intent(this, SettingChargeActivity.class));
                ActivityAnim.fadeIn(this);
                break;
            case R.id.main_bt_guide:
                startActivity(new Intent(this, GuildActivity.class));
                break;
            case R.id.main_bt_vip:
                new VipUpgradeDialog(this, DIALOG_THEME).show();
                break;
            case R.id.main_bt_uninstall:
                new UninstallDialog(this, DIALOG_THEME);
                break;
            default:
                break;
        }
    }

    /**
     * Turning the button on needs the overlay and write-settings permissions; without either
     * PermissionDialog asks for them.
     */
    private void setFloating(boolean on) {
        // Turning off needs no permission, so a request to turn off always goes through.
        if (on && (!isSystemAlertPermissionGranted(this) || !AppUtils.checkIsCanWriteSetting(this))) {
            new PermissionDialog(this, DIALOG_THEME);
            return;
        }
        // The checkbox and the stored flag change before the service is told, so a later
        // refreshFloating sees the new state.
        cbFloating.setChecked(on);
        sharedPreferenceUtils.setBoolean(FLOATING_ON, on);
        Intent intent = new Intent(this, LorneRexService.class);
        // The same service handles both actions. The start action is also what refreshFloating and
        // the other screens send.
        intent.setAction(on ? "com.truiton.foregroundservice.action.startforeground"
                : "com.truiton.foregroundservice.action.stopforeground");
        startService(intent);
    }

    /**
     * A button that is on reloads the stored lists and display settings.
     */
    public static void refreshFloating(Context context) {
        // An off button stays stopped. The start action is sent only when the stored flag says on,
        // so an icon or colour change never turns the button on by itself.
        if (SharedPreferenceUtils.getInstance(context).getBoolean(FLOATING_ON, false)) {
            Intent intent = new Intent(context, LorneRexService.class);
            intent.setAction("com.truiton.foregroundservice.action.startforeground");
            context.startService(intent);
        }
    }

    /**
     * PermissionDialog's OK: the system pages for writing settings (brightness, timeout) and for
     * drawing over other apps, whichever is missing. Back from the overlay page, the button turns on
     * once both are granted.
     */
    public void checkPermission() {
        // Both system pages may open one after the other, but only the overlay page is started for
        // a result.
        if (!AppUtils.checkIsCanWriteSetting(this)) {
            AppUtils.openAndroidPermissionsMenu(this);
        }
        if (!isSystemAlertPermissionGranted(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay page reports back here. If write-settings is still missing, setFloating
        // shows PermissionDialog again instead of turning on.
        if (requestCode == REQUEST_OVERLAY && isSystemAlertPermissionGranted(this)) {
            setFloating(true);
        }
    }

    public void uninstallApp() {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * VipUpgradeDialog's upgrade button.
     */
    public void onUpgradeAppButtonClicked(View view) {
        // The listener decides the outcome: success hides the VIP row and stores the flag, while
        // failure only shows a toast.
        mBilling.purchase(this, SKU_VIP, new InAppBilling.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(String sku, boolean purchased) {
                if (purchased) {
                    setPremium(true);
                } else {
                    ToastUtils.showToast(MainActivity.this, getString(R.string.str_purchase_failed), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * The VIP flag goes to both stores: PlugInControlReceiver reads SharedPreferenceUtils and
     * ScreenOnOffReceiver reads AppPreferencesUtils.
     */
    private void setPremium(boolean premium) {
        // The in-memory flag follows both answers, but the stores are written only on true. This
        // method therefore never clears a stored purchase.
        mIsPremium = premium;
        if (premium) {
            sharedPreferenceUtils.setBoolean(VIP_KEY, true);
            AppPreferencesUtils.setVIP(this, true);
        }
        // The upgrade row is hidden once premium and shown otherwise.
        findViewById(R.id.main_bt_vip).setVisibility(premium ? View.GONE : View.VISIBLE);
    }

    /**
     * First launch: confirm keeps the charging lock screen, cancel turns it off.
     */
    private void showLockScreenNotice() {
        lockScreenNoticeDialog = new LockScreenNoticeDialog(this, new LockScreenNoticeDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                setLockScreen(false);
            }

            @Override
            public void onConfirm() {
                setLockScreen(true);
            }
        });
        lockScreenNoticeDialog.show();
    }

    private void setLockScreen(boolean isLock) {
        // Written to both preference stores, as setPremium does for the VIP flag.
        sharedPreferenceUtils.setBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, isLock);
        AppPreferencesUtils.setScreenLock(this, isLock);
        // Both buttons close the dialog through this one path.
        lockScreenNoticeDialog.dismiss();
    }

    /**
     * Back asks before leaving: the promotion dialog until the user has rated, then the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (!mApp.getClickAds()) {
            new AdsDialog(this, DIALOG_THEME);
        } else {
            new ExitDialog(this, DIALOG_THEME).show();
        }
    }
}
