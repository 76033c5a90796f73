/*
 * Robolectric tests for the settings hub and its panel, display, gesture and uninstall flows, each
 * change followed into a freshly started floating service. setUp allows floating, stores the
 * button as on, loads the data list and clears earlier service starts. As a result, the first
 * start that a settings change triggers is the one restartedService() reads. restartedService()
 * checks that this intent carries the start action, then builds LorneRexService from it so the
 * test can inspect the popup, the icon or the gesture it runs. stopTracking() stands in for a
 * finished drag on a seek bar.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.DisplaySettingActivity;
import com.lornerex.activity.GestureSettingActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PanelSettingActivity;
import com.lornerex.activity.ScreenOffActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.activity.SettingActivity;
import com.lornerex.constant.ACTION;
import com.lornerex.database.DatabaseManager;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;


/**
 * The settings hub and its screens, each change followed into the running floating button.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Action expected on the intent that restarts LorneRexService after a settings change.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private LorneRexApplication app;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        TestState.allowFloating(app);
        // With floating stored as on, a settings change restarts the running service.
        SharedPreferenceUtils.getInstance(app).setBoolean(MainActivity.FLOATING_ON, true);
        app.loadDataList();
        shadowOf(app).clearStartedServices();
    }

    /** The service as the screen's start intent runs it. */
    private LorneRexService restartedService() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(START, start.getAction());
        // Creates the service and delivers the start intent (flags 0, startId 1) as the system
        // would.
        return Robolectric.buildService(LorneRexService.class, start).create().startCommand(0, 1).get();
    }

    private static void stopTracking(SeekBar bar, int progress) {
        // setProgress does not call onStopTrackingTouch, so the listener is called directly.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void hubRowsOpenTheirScreens() {
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.bt_panel_setting_container, R.id.bt_display_setting_container, R.id.bt_gesture_setting_container};
        Class<?>[] screens = {PanelSettingActivity.class, DisplaySettingActivity.class, GestureSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // The back container finishes the hub.
        hub.findViewById(R.id.setting_layout_back_container).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void panelSlotTakesTheChosenActionInThePopup() {
        PanelSettingActivity panel = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        GridView slots = (GridView) panel.findViewById(R.id.panel_setting_gv);
        // Tapping slot 0 opens an AlertDialog listing the actions to choose from.
        slots.performItemClick(null, 0, 0);
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView choices = chooser.getListView();
        // The action is found by its code rather than a fixed position, so the order of the list
        // does not matter; the last match wins.
        int recents = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            ActionItem item = (ActionItem) choices.getAdapter().getItem(i);
            if (item != null && item.getAction() == 1019) {
                recents = i;
            }
        }
        shadowOf(chooser).clickOnItem(recents);
        assertEquals(1019, app.getActionListMain().get(0).getAction());

        LorneRexService service = restartedService();
        // Tapping the restarted service's icon opens the popup, whose first main cell now shows
        // action 1019.
        TestState.tapIcon(service);
        GridView main = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.main_popup_gv_main);
        assertEquals(1019, ((ActionItem) main.getAdapter().getItem(0)).getAction());
        // Clearing the DatabaseManager singleton makes loadDataList read again, so 1019 surviving
        // proves the choice was stored.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        app.loadDataList();
        assertEquals(1019, app.getActionListMain().get(0).getAction());
    }

    @Test
    public void displaySizeTransparencyAndSpeedAreStoredAndShown() {
        DisplaySettingActivity display = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        // Drops any service start made while the screen was created, so restartedService reads the
        // one the changes cause.
        shadowOf(app).clearStartedServices();
        stopTracking((SeekBar) display.findViewById(R.id.display_setting_seekbar_size), 80);
        stopTracking((SeekBar) display.findViewById(R.id.display_setting_seekbar_alpha), 90);
        display.findViewById(R.id.display_setting_anim_20x_container).performClick();
        assertEquals(80, app.getDisplaySize());
        assertEquals(90, app.getDisplayAlpha());
        // The 20x row stores speed 3 and labels it quick.
        assertEquals(3, app.getDisplayAnim());
        assertEquals(app.getString(R.string.str_anim_speed_quick),
                ((TextView) display.findViewById(R.id.display_setting_layout_tv_anim_second)).getText().toString());

        display.findViewById(R.id.bt_new_app).performClick();
        // The new-app button opens this package's store page.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());

        LorneRexService service = restartedService();
        FloatingView icon = ReflectionHelpers.getField(service, "mFloatingView");
        // The stored size 80 appears as a 130 px wide first child of the icon, and alpha 90 as
        // 0.9.
        assertEquals(130, icon.getChildAt(0).getLayoutParams().width);
        assertEquals(0.9f, icon.getAlpha(), 0.001f);
    }

    @Test
    public void gestureRowStoresThePickAndTheIconRunsIt() {
        GestureSettingActivity gestures = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        // One click defaults to showing the menu.
        assertEquals(app.getString(R.string.action_show_menu),
                ((TextView) gestures.findViewById(R.id.gesture_click_tv_second)).getText().toString());
        gestures.findViewById(R.id.gesture_click_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView actions = (GridView) dialog.findViewById(R.id.select_action_gv_icon);
        // The grid position is looked up from action 1021's entry in the gesture list rather than
        // fixed.
        int screenshot = ACTION.getActionGestureList().indexOf(ACTION.getActionMap().get(1021));
        actions.performItemClick(null, screenshot, screenshot);
        assertEquals(app.getString(R.string.action_screenshot),
                ((TextView) gestures.findViewById(R.id.gesture_click_tv_second)).getText().toString());
        // The pick is stored under the one_click gesture key.
        assertEquals(1021, app.getGestureAction("one_click"));

        TestState.tapIcon(restartedService());
        // A tap on the restarted icon runs the stored action, which starts the screenshot screen.
        assertEquals(ScreenShotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uninstallRowRemovesTheDeviceAdminThenAsksToUninstall() {
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, ScreenOffActivity.AdminReceiver.class);
        // An active device admin is in place so the uninstall row has to remove it first.
        shadowOf(policy).setActiveAdmin(admin);
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.bt_uninstall_container).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
        // After OK, the admin is no longer active, and then the uninstall intent for this package
        // starts.
        assertFalse(policy.isAdminActive(admin));
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
    }
}
