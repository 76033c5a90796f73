/*
 * Exercises the floating-button service under Robolectric from its start intent onward. It covers
 * the icon window the service adds, its foreground notification, the tap, double-tap, long-press
 * and drag gestures, and the popup dialog whose main, setting and favourites grids run actions.
 * Helpers find the icon among the views the shadow window manager holds, replay touch events with
 * chosen times, and click grid cells built fresh from each grid's adapter. Tests that change slots
 * write them with setSlots before start. Results are read from the shadow application's
 * started-activity queue, system settings, audio state and the checked flags on ACTION items.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.activity.ScreenOffActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.activity.ShowIconActivity;
import com.lornerex.constant.ACTION;
import com.lornerex.controller.Controller;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;
import com.lornerex.service.NavigationService;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating button service as MainActivity starts it: icon, gestures, popup grids and panels.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    /**
     * The action start puts on the service intent; the restart requested by ShowIconActivity must
     * carry the same action.
     */
    private static final String START = "com.truiton.foregroundservice.action.startforeground";
    private LorneRexApplication app;
    private LorneRexService service;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        TestState.allowFloating(app);
    }

    /**
     * Builds the service through create and onStartCommand with start id 1 and keeps it in the
     * field, which openPopup and the notification checks use.
     */
    private LorneRexService start() {
        Intent intent = new Intent(app, LorneRexService.class).setAction(START);
        service = Robolectric.buildService(LorneRexService.class, intent).create().startCommand(0, 1).get();
        return service;
    }

    /** Puts actions into slots of a stored list, as the panel settings would. */
    private void setSlots(String listKey, int... slotAndAction) {
        // Lists are loaded first so the edits land on the current values and every other slot
        // keeps what was stored.
        app.loadDataList();
        // Any key other than list_main selects the setting list, so the favourites list cannot be
        // edited through this helper.
        ArrayList<ActionItem> list = "list_main".equals(listKey) ? app.getActionListMain() : app.getActionListSetting();
        // Arguments come in slot and action pairs, so their count must be even: setSlots(key, 0,
        // 1020, 2, 1021) puts 1020 in slot 0 and 1021 in slot 2.
        for (int i = 0; i < slotAndAction.length; i += 2) {
            list.set(slotAndAction[i], ACTION.getActionMap().get(slotAndAction[i + 1]));
        }
        app.saveList(listKey, list);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager keeps every view added as a window, and the floating icon is
        // one of them.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the first FloatingView among the window views, or null when none is present, as
     * after the long press below.
     */
    private FloatingView icon() {
        for (View view : windows()) {
            if (view instanceof FloatingView) {
                return (FloatingView) view;
            }
        }
        return null;
    }

    private static void touch(View view, int action, long downTime, long eventTime) {
        // Each event lands at (10, 10) with no meta state; the caller supplies both times, so the
        // gap between taps is under the test's control.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, 10, 10, 0));
    }

    private static void idle(int millis) {
        // Runs main-looper tasks due within the given time, so posted delays such as the
        // long-press timeout can elapse.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private Dialog popup() {
        // The popup is taken to be the most recently shown dialog, so a test must open it before
        // using the grid helpers.
        return ShadowDialog.getLatestDialog();
    }

    private View cell(int gridId, int position) {
        GridView grid = (GridView) popup().findViewById(gridId);
        // A new cell view from the adapter, not the one on screen; the tile tests read its
        // background and child visibility directly.
        return grid.getAdapter().getView(position, null, grid);
    }

    private void click(int gridId, int position) {
        GridView grid = (GridView) popup().findViewById(gridId);
        // The built cell goes to performItemClick, so the grid's item-click listener runs as it
        // would for a tap.
        grid.performItemClick(cell(gridId, position), position, position);
    }

    private void longClick(int gridId, int position) {
        GridView grid = (GridView) popup().findViewById(gridId);
        // The long-click listener is called directly and must report the event as consumed.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, cell(gridId, position), position, position));
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void openPopup() {
        TestState.tapIcon(service);
    }

    @Test
    public void startShowsTheIconAndTheForegroundNotification() {
        start();
        FloatingView icon = icon();
        // On a fresh install the icon's first child is laid out 100 pixels wide.
        assertEquals(100, icon.getChildAt(0).getLayoutParams().width);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // After hiding, up to two seconds of posted main-looper work is run before the test ends.
        service.hide();
        idle(2000);
    }

    @Test
    public void notificationBoostButtonOpensPhoneBoost() {
        start();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The RemoteViews are inflated into a throwaway parent so the notification's buttons can
        // be clicked like views on screen.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.notification_layout_boost_container).performClick();
        assertEquals(PhoneBoostActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void gesturesRunTheirDefaultActions() {
        start();
        openPopup();
        // Opening the popup hides the icon; dismissing it and running the looper brings the icon
        // back.
        assertTrue(popup().isShowing());
        assertEquals(View.INVISIBLE, icon().getVisibility());
        popup().dismiss();
        idle(0);
        assertEquals(View.VISIBLE, icon().getVisibility());

        long down = SystemClock.uptimeMillis();
        // Two taps of 10 ms each, 100 ms apart, form a double click.
        touch(icon(), MotionEvent.ACTION_DOWN, down, down);
        touch(icon(), MotionEvent.ACTION_UP, down, down + 10);
        touch(icon(), MotionEvent.ACTION_DOWN, down + 100, down + 100);
        touch(icon(), MotionEvent.ACTION_UP, down + 100, down + 110);
        // recent apps, with the accessibility service off: its settings page
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextActivity().getAction());

        down = SystemClock.uptimeMillis();
        touch(icon(), MotionEvent.ACTION_DOWN, down, down);
        // Holding past the long-press timeout removes the icon window, so icon() returns null, and
        // the latest foreground notification is then the one used to show the icon again.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        assertNull(icon());
        Notification hidden = shadowOf(service).getLastForegroundNotification();
        View view = hidden.contentView.apply(app, new FrameLayout(app));
        // Its main container starts ShowIconActivity, which in turn asks for the service with the
        // START action.
        view.findViewById(R.id.notification_layout_main_container).performClick();
        Intent show = nextActivity();
        assertEquals(ShowIconActivity.class.getName(), show.getComponent().getClassName());

        // Cleared so the next started service is the one ShowIconActivity requests.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(ShowIconActivity.class, show).setup();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(START, restart.getAction());
        service.onStartCommand(restart, 0, 2);
        // After the restart, the icon is back at full scale.
        assertEquals(1f, icon().getScaleX(), 0f);
    }

    @Test
    public void dragMovesTheIconWithoutTapping() {
        start();
        FloatingView icon = icon();
        int y = ((WindowManager.LayoutParams) icon.getLayoutParams()).y;
        long down = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move is 80 px right and 200 px down from the down point, so the window y must grow
        // by the same 200.
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 90, 210, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 90, 210, 0));
        // Waiting past the long-press timeout after release checks that the drag neither started a
        // long press nor opened the popup.
        idle(ViewConfiguration.getLongPressTimeout() + 10);
        assertEquals(y + 200, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainGridDefaultsRunTheirActions() {
        start();
        openPopup();
        click(R.id.main_popup_gv_main, 1); // lock screen
        assertEquals(ScreenOffActivity.class.getName(), nextActivity().getComponent().getClassName());
        openPopup();
        click(R.id.main_popup_gv_main, 7); // home
        // The home action is recognised by the CATEGORY_HOME on the started intent.
        assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
        openPopup();
        click(R.id.main_popup_gv_main, 4); // boost
        Intent boost = nextActivity();
        assertEquals(PhoneBoostActivity.class.getName(), boost.getComponent().getClassName());
        // A boost started from the popup carries INTENT_FLOATING set to true.
        assertTrue(boost.getBooleanExtra(LorneRexService.INTENT_FLOATING, false));
        openPopup();
        click(R.id.main_popup_gv_main, 3); // favourites page
        assertEquals(View.VISIBLE, popup().findViewById(R.id.main_popup_gv_favor).getVisibility());
        assertEquals(View.GONE, popup().findViewById(R.id.main_popup_gv_main).getVisibility());
        // After back, the main grid is shown again, so the next click works without reopening the
        // popup.
        click(R.id.main_popup_gv_favor, 4); // back
        click(R.id.main_popup_gv_main, 5); // settings page
        assertEquals(View.VISIBLE, popup().findViewById(R.id.main_popup_gv_setting).getVisibility());
    }

    @Test
    public void mainGridSlotsCanHoldTheOtherActions() {
        // Four main slots are replaced: 0 with 1020, 2 with 1021, 6 with 1018 and 8 with 1028.
        setSlots("list_main", 0, 1020, 2, 1021, 6, 1018, 8, 1028);
        // Marks the app's NavigationService as an enabled accessibility service and points the
        // static reference at a Robolectric instance, so global actions it performs can be read
        // from its shadow.
        Settings.Secure.putInt(app.getContentResolver(), "accessibility_enabled", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.lornerex.service.NavigationService");
        NavigationService navigation = Robolectric.setupService(NavigationService.class);
        NavigationService.navigationService = navigation;
        start();
        openPopup();
        click(R.id.main_popup_gv_main, 0);
        Intent drawer = nextActivity();
        assertEquals(AllAppActivity.class.getName(), drawer.getComponent().getClassName());
        // The drawer intent sets the lauch_app extra to true.
        assertTrue(drawer.getBooleanExtra("lauch_app", false));
        openPopup();
        click(R.id.main_popup_gv_main, 2);
        assertEquals(ScreenShotActivity.class.getName(), nextActivity().getComponent().getClassName());
        openPopup();
        click(R.id.main_popup_gv_main, 6);
        // Slot 6 runs the notifications global action through the navigation service instead of
        // starting an activity.
        assertEquals(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
                (int) shadowOf(navigation).getGlobalActionsPerformed().get(0));
        openPopup();
        click(R.id.main_popup_gv_main, 8);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, nextActivity().getAction());
    }

    @Test
    public void settingGridTogglesChangeTheSystemAndTheTile() {
        start();
        openPopup();
        click(R.id.main_popup_gv_main, 5);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Toggles flip whatever state the system is in, so the test records it first.
        boolean wifiWasOn = wifi.isWifiEnabled();
        click(R.id.main_popup_gv_setting, 0);
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        // After a Wi-Fi toggle, the tile's checked flag follows the new state: 1 when Wi-Fi was
        // off and is now on, 0 in the other case.
        assertEquals(wifiWasOn ? 0 : 1, ACTION.getActionMap().get(1005).isChecked());

        boolean btWasOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        click(R.id.main_popup_gv_setting, 1);
        assertEquals(!btWasOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        click(R.id.main_popup_gv_setting, 2);
        // The rotation tile writes 1; the -1 default would only come back if nothing had been
        // written.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting from normal means one click is known to reach vibrate; the ringer tile's
        // checked value holds the ringer mode constant itself, not 0 or 1.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        click(R.id.main_popup_gv_setting, 6);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, ACTION.getActionMap().get(1012).isChecked());

        // Music volume starts at 5: slot 5 raises and slot 8 lowers by one step, so 5 goes to 6
        // and back to 5, while the long clicks jump to the maximum and then to 0.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(R.id.main_popup_gv_setting, 5);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.main_popup_gv_setting, 8);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        longClick(R.id.main_popup_gv_setting, 5);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        longClick(R.id.main_popup_gv_setting, 8);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        click(R.id.main_popup_gv_setting, 7);
        // Two clicks on the flashlight tile turn its flag on and then off.
        assertEquals(1, ACTION.FLASHLIGHT.isChecked());
        click(R.id.main_popup_gv_setting, 7);
        assertEquals(0, ACTION.FLASHLIGHT.isChecked());

        // The location tile opens location settings instead of toggling, and the popup is opened
        // again afterwards before the next grid click.
        click(R.id.main_popup_gv_setting, 3);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextActivity().getAction());
        openPopup();
        click(R.id.main_popup_gv_main, 5);
        // A long click on the Wi-Fi tile opens Wi-Fi settings.
        longClick(R.id.main_popup_gv_setting, 0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextActivity().getAction());
    }

    @Test
    public void openingThePopupRefreshesEachToggleInItsOwnSlot() {
        start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // System state is set, and the flashlight and 1015 flags are forced to 1, before the popup
        // opens; afterwards the ringer flag must read silent, the flashlight flag 0 and the 1015
        // flag 1.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ACTION.FLASHLIGHT.setChecked(1);
        ACTION.getActionMap().get(1015).setChecked(1);
        openPopup();
        assertEquals(AudioManager.RINGER_MODE_SILENT, ACTION.getActionMap().get(1012).isChecked());
        assertEquals(0, ACTION.FLASHLIGHT.isChecked());
        assertEquals(1, ACTION.getActionMap().get(1015).isChecked());
    }

    @Test
    public void brightnessTileFollowsAutomaticBrightnessAndReachesTheGrid() {
        start();
        openPopup();
        // Automatic brightness is switched on only after the popup is open, so the explicit
        // refresh below is what must pick it up.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // Counts change notifications from the main grid adapter; the one-element array lets the
        // anonymous observer update the count.
        final int[] published = {0};
        ((GridView) popup().findViewById(R.id.main_popup_gv_main)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                published[0]++;
            }
        });
        ActionItem brightness = ACTION.getActionMap().get(1017);
        // The service's private controller is read by reflection so refreshBrightness can be
        // called directly; with true it must set the flag and send exactly one change
        // notification.
        Controller controller = ReflectionHelpers.getField(service, "mController");
        controller.refreshBrightness(brightness, true);
        assertEquals(1, brightness.isChecked());
        assertEquals(1, published[0]);
    }

    @Test
    public void brightnessAndSoundPanelsReadAndWriteTheirValues() {
        // Slot 0 gets 1017, which opens the brightness panel below, and slot 2 gets 1024, which
        // opens the sound panel.
        setSlots("list_main", 0, 1017, 2, 1024);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        // Manual mode, level 120 and a 60000 ms timeout are the values the panel should read when
        // it opens.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        start();
        openPopup();
        click(R.id.main_popup_gv_main, 0);
        View panel = popup().findViewById(R.id.main_popup_bright_control);
        assertEquals(View.VISIBLE, panel.getVisibility());
        SeekBar level = (SeekBar) panel.findViewById(R.id.main_popup_bright_control_sblevel);
        SeekBar timeout = (SeekBar) panel.findViewById(R.id.main_popup_bright_control_sbtimeout);
        assertEquals(120, level.getProgress());
        // A 60000 ms timeout shows as step 2 of the timeout bar, and step 4 is written back as
        // 300000 ms.
        assertEquals(2, timeout.getProgress());
        // The level is written as soon as the bar moves, while the timeout bar writes only on
        // onStopTrackingTouch, which the test calls through the shadow's listener.
        level.setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        timeout.setProgress(4);
        shadowOf(timeout).getOnSeekBarChangeListener().onStopTrackingTouch(timeout);
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        ((CheckBox) panel.findViewById(R.id.main_popup_bright_control_cbauto)).setChecked(true);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertFalse(level.isEnabled());
        // The panel's back control returns to the main grid.
        panel.findViewById(R.id.main_popup_bright_control_back).performClick();
        assertEquals(View.VISIBLE, popup().findViewById(R.id.main_popup_gv_main).getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Alarm volume 3 shows as progress 3, and a new value is written only when tracking stops.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        click(R.id.main_popup_gv_main, 2);
        View sound = popup().findViewById(R.id.main_popup_sound_control);
        SeekBar alarm = (SeekBar) sound.findViewById(R.id.main_popup_sound_sb_alarm);
        assertEquals(3, alarm.getProgress());
        alarm.setProgress(1);
        shadowOf(alarm).getOnSeekBarChangeListener().onStopTrackingTouch(alarm);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void gridTilesShowTheChosenColourAndTheOnOffState() {
        start();
        openPopup();
        ViewGroup lock = (ViewGroup) cell(R.id.main_popup_gv_main, 1);
        // On a fresh install, a tile's first child uses the first colour of the list as its
        // background.
        assertEquals(app.getColorList()[0].intValue(),
                ((android.graphics.drawable.ColorDrawable) lock.getChildAt(0).getBackground()).getColor());
        // Slot 0 is empty on a fresh install, and its first child is invisible.
        assertEquals(View.INVISIBLE, ((ViewGroup) cell(R.id.main_popup_gv_main, 0)).getChildAt(0).getVisibility());
    }
}
