/*
 * Robolectric tests that launch the main screen the way the launcher does, then drive its rows,
 * its dialogs and the back key, checking what it starts, stores and shows. setUp runs
 * TestState.freshInstall before it fetches the application, then grants storage and camera so a
 * normal launch requests nothing. launch() resolves the package's launcher intent and builds a
 * resumed MainActivity from it. Most tests first dismiss the notice that a first launch shows, so
 * dialog() then returns the dialog opened by the next click. nextActivity() removes each
 * started-activity intent as it reads it, so assertions follow the order in which the activity
 * started screens.
 */
package com.lornerex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.att.light.assistivetouch.R;
import com.lornerex.activity.GuildActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.SettingActivity;
import com.lornerex.activity.SettingChargeActivity;
import com.lornerex.activity.SettingLockScreenActivity;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.service.LorneRexService;
import com.lornerex.service.ScreenOnOffService;
import com.lornerex.util.AppPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher screen: the app's start, its rows and its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Action expected on the intent that starts LorneRexService; the floating-button and theme
     * tests compare each started service's action with it.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    /**
     * Granted in setUp and denied in one test; assertArrayEquals needs this exact order to match
     * the permissions the launch requests.
     */
    private static final String[] RUNTIME_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private LorneRexApplication app;

    @Before
    public void setUp() {
        // Called before the application is read, so every getter a test checks starts from the
        // state freshInstall leaves.
        TestState.freshInstall();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        // With both granted, a normal launch requests no permissions; the final check of the
        // denial test relies on this after it grants them again.
        shadowOf(app).grantPermissions(RUNTIME_PERMISSIONS);
    }

    /** Opens the app as the launcher does: the LAUNCHER activity of this package, created and resumed. */
    private MainActivity launch() {
        // Resolving the launcher entry rather than naming MainActivity makes the test fail if the
        // manifest's launcher activity changes.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so any
        // dialog or permission request made at start has already happened when it returns.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Prints the texts the screen shows, in order (the README's start command). */
    private static void print(View view, StringBuilder out) {
        // The return comes before the recursion, so an invisible view hides its whole subtree from
        // the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A checked CheckBox labelled "Floating" prints "[x] Floating"; a plain TextView prints
        // just its text; empty texts fall through to the next branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof CheckBox ? "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " : "")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view instanceof CheckBox) {
            // A CheckBox with no text still prints its state, as "  [x]" or "  [ ]".
            out.append(((CheckBox) view).isChecked() ? "  [x]\n" : "  [ ]\n");
        }
        // Children are visited depth first in child-index order, so lines come out in layout-tree
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private Dialog dialog() {
        // If no new dialog has been shown, this still returns the earlier one; the lock-screen
        // test depends on that.
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextActivity() {
        // Each call removes the intent it returns, so consecutive calls walk through started
        // activities and return null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherStartsTheAppAndShowsTheMainScreen() {
        // Checked before launch(), so this service start was queued before MainActivity existed.
        assertEquals(ScreenOnOffService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        MainActivity activity = launch();
        StringBuilder screen = new StringBuilder();
        // Printing the decor view's visible texts gives a readable dump of the screen in the test
        // output.
        print(activity.getWindow().getDecorView(), screen);
        System.out.println("--- " + activity.getClass().getSimpleName() + " ---\n" + screen);
        assertTrue(screen.toString().contains("Icon theme"));
        assertEquals(9, app.getActionListMain().size());
        assertNotNull(MainActivity.type_Roboto_Medium);
        // One launch counts as launch time 1.
        assertEquals(1, app.getLaunchTime());
    }

    @Test
    public void floatingButtonAsksForTheOverlayPermissionThenTurnsOnAndOff() {
        MainActivity activity = launch();
        // Dismisses the first-launch notice so the next dialog() call sees the dialog opened by
        // the click.
        dialog().dismiss();
        // Clearing here makes the assertNull below check only services started by the click.
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.main_floating_container).performClick();
        // Without the overlay permission, the click shows the permission reminder and starts no
        // service.
        assertEquals(app.getString(R.string.str_permission_remind), ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        dialog().findViewById(R.id.btOK).performClick();
        Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        // The result arrives as RESULT_CANCELED yet the checkbox turns on, so the outcome follows
        // the overlay setting rather than the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay, Activity.RESULT_CANCELED, null);
        assertTrue(((CheckBox) activity.findViewById(R.id.main_floating_checkbox)).isChecked());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LorneRexService.class.getName(), start.getComponent().getClassName());
        assertEquals(START, start.getAction());

        activity.findViewById(R.id.main_floating_container).performClick();
        assertEquals("com.truiton.foregroundservice.action.stopforeground", shadowOf(app).getNextStartedService().getAction());
        // The default passed is true, so reading false proves a false value was actually stored.
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(MainActivity.FLOATING_ON, true));
    }

    @Test
    public void floatingButtonNeedsWriteSettingsTooAndTheLaunchAsksForStorageAndCamera() {
        // Denied before launch so that the launch has to request them.
        shadowOf(app).denyPermissions(RUNTIME_PERMISSIONS);
        MainActivity activity = launch();
        dialog().dismiss();
        assertArrayEquals(RUNTIME_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        ShadowSettings.setCanDrawOverlays(true);
        // Overlays are allowed but the write-settings app op is refused; the click still shows the
        // reminder and starts nothing, so both permissions are required.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).clearStartedServices();
        activity.findViewById(R.id.main_floating_container).performClick();
        assertEquals(app.getString(R.string.str_permission_remind), ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(RUNTIME_PERMISSIONS);
        // After the grant, a fresh activity's shadow records no permission request.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void iconThemeAndPopupColourAreStoredAndReachTheRunningButton() {
        // With overlays allowed, the first click turns the button on; the services then cleared
        // leave only the restarts caused by the theme and colour choices.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = launch();
        dialog().dismiss();
        activity.findViewById(R.id.main_floating_container).performClick();
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.main_bt_theme).performClick();
        GridView themes = (GridView) dialog().findViewById(R.id.theme_activity_gv_icon);
        assertEquals(32, themes.getAdapter().getCount());
        // Picking position 5 stores theme 5 and restarts the running service with the start
        // action.
        themes.performItemClick(null, 5, 5);
        assertEquals(5, app.getDisplayTheme());
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());

        activity.findViewById(R.id.main_bt_background).performClick();
        GridView colours = (GridView) dialog().findViewById(R.id.theme_activity_gv_icon);
        // Before any choice the adapter marks entry 0 as checked, so the default colour is the
        // first in the list.
        View current = colours.getAdapter().getView(0, null, colours);
        assertEquals(View.VISIBLE, current.findViewById(R.id.color_item_layout_checked).getVisibility());
        colours.performItemClick(null, 3, 3);
        // Position 3 stores the int value of colour-list entry 3.
        assertEquals(app.getColorList()[3].intValue(), app.getDisplayBackground());
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void vipUpgradeIsRefusedUntilTheStoreHoldsThePurchase() {
        MainActivity activity = launch();
        dialog().dismiss();
        activity.findViewById(R.id.main_bt_vip).performClick();
        dialog().findViewById(R.id.btRate).performClick();
        assertEquals(app.getString(R.string.str_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.mIsPremium);
        // The default passed is false, so only a stored true could pass the later check.
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(MainActivity.VIP_KEY, false));
        assertFalse(AppPreferencesUtils.isVIP(app));

        // The next launch reads the purchase from the billing stub, which sets the premium flag
        // and the stored VIP key, and hides the VIP row.
        InAppBilling.setPurchased("vip_upgrade", true);
        MainActivity premium = launch();
        assertTrue(MainActivity.mIsPremium);
        assertTrue(SharedPreferenceUtils.getInstance(app).getBoolean(MainActivity.VIP_KEY, false));
        assertTrue(AppPreferencesUtils.isVIP(app));
        assertEquals(View.GONE, premium.findViewById(R.id.main_bt_vip).getVisibility());
    }

    @Test
    public void lockScreenNoticeShowsOnceAndCancelTurnsTheLockScreenOff() {
        launch();
        Dialog notice = dialog();
        // The first launch shows the lock-screen notice, recognised by its title_1 view.
        assertNotNull(notice.findViewById(R.id.title_1));
        notice.findViewById(R.id.btCancel).performClick();
        assertFalse(notice.isShowing());
        // Cancel both dismisses the notice and stores the lock screen as off; the default of true
        // proves a stored false.
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true));
        assertFalse(AppPreferencesUtils.isScreenLock(app));

        launch();
        // The second launch shows no new dialog, so the latest is still the same notice object.
        assertTrue(dialog() == notice);
    }

    @Test
    public void backShowsThePromotionUntilRatedThenTheExitDialog() {
        MainActivity activity = launch();
        dialog().dismiss();
        // With ads not yet clicked, back shows the promotion instead of exiting.
        activity.onBackPressed();
        assertNotNull(dialog().findViewById(R.id.ads_dialog_title));
        dialog().findViewById(R.id.ads_dialog_btRate).performClick();
        // Rating opens a store link ending in this package's id and records the ad click.
        assertTrue(nextActivity().getData().toString().endsWith("id=" + app.getPackageName()));
        assertTrue(app.getClickAds());

        // With the click recorded, back shows the rate-and-exit dialog, and Exit finishes the
        // activity.
        activity.onBackPressed();
        assertNotNull(dialog().findViewById(R.id.tvRateTitle));
        dialog().findViewById(R.id.btExit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowsOpenTheirScreensAndUninstallAsksFirst() {
        MainActivity activity = launch();
        dialog().dismiss();
        // Parallel arrays: each row id pairs with the screen class at the same index.
        int[] rows = {R.id.main_bt_setting, R.id.main_bt_lockscreen, R.id.main_bt_charge, R.id.main_bt_guide};
        Class<?>[] screens = {SettingActivity.class, SettingLockScreenActivity.class, SettingChargeActivity.class, GuildActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.main_bt_uninstall).performClick();
        // The uninstall row only opens a confirmation dialog; nothing starts until OK.
        assertNull(nextActivity());
        dialog().findViewById(R.id.btOK).performClick();
        Intent uninstall = nextActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // OK sends ACTION_DELETE with a package: URI naming this app.
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
    }
}
