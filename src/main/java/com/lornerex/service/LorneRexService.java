/*
 * Runs a foreground service that keeps a draggable floating icon over other apps and turns its
 * single tap, double tap and long press into numeric action codes handled by doAction; the tap
 * action usually opens a dialog popup. The popup holds three grids of action tiles (main, setting,
 * favourite) and two panels for brightness and sound. onCreate builds the notifications, the
 * floating view and the window parameters. onStartCommand then loads gestures, lists and display
 * settings from the application object and calls initPopup before anything that touches the popup
 * can run. setListViewDisplay switches pages, tracking the current and previous page and copying
 * the shown list into actionListCurrent so that both item listeners can index tiles by grid
 * position. System actions such as back go through the static NavigationService instance, and the
 * favourite list is saved under "list_favor" whenever it changes and on destroy.
 */
package com.lornerex.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.att.light.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.activity.ShowIconActivity;
import com.lornerex.adapter.ActionAdapter;
import com.lornerex.animation.RocketAnimationListener;
import com.lornerex.animation.ViewAnimationUtil;
import com.lornerex.constant.ACTION;
import com.lornerex.controller.ClearRamController;
import com.lornerex.controller.Controller;
import com.lornerex.controller.LockScreenController;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.datamodel.AppInfo;
import com.lornerex.datamodel.GestureListener;
import com.lornerex.util.LogUtils;
import com.lornerex.util.ToastUtils;
import com.lornerex.view.floatingview.FloatingView;
import com.lornerex.view.floatingview.FloatingViewListener;
import com.lornerex.view.floatingview.FloatingViewManager;

import java.util.ArrayList;

public class LorneRexService extends Service implements FloatingViewListener {

    public static String INTENT_FLOATING = "floating";

    /**
     * Inflated from floatingview_layout in onCreate and placed inside mFloatingView;
     * mFloatingViewIcon is the image inside it, whose picture is set from the chosen theme.
     */
    private FrameLayout mFloatingViewIconContainer;
    private FloatingView mFloatingView;
    private ImageView mFloatingViewIcon;
    /**
     * Attaches the floating view to the window and is told when the popup opens and closes; set to
     * null in onDestroy, which is why the dialog's dismiss listener checks it first.
     */
    private FloatingViewManager mFloatingViewManager;
    /**
     * Built once in onCreate with shape 1 and passed unchanged to every addViewToWindow call.
     */
    private FloatingViewManager.Options options;

    private DisplayMetrics mMetrics;

    /**
     * The four layout animation controllers are built by initAnimController; each lasts 400 - 100
     * * displayAnim ms, so displayAnim 2 gives 200 ms.
     */
    LayoutAnimationController animControllerLeft;
    LayoutAnimationController animControllerRight;
    LayoutAnimationController animControllerFadeIn;
    LayoutAnimationController animControllerFadeOut;

    /**
     * The brightness panel inside the popup dialog, looked up again each time initPopup runs.
     */
    View vBrightness;
    private View vSoundDetails;

    /**
     * Rocket animation loaded once in onCreate; the boost tile points its listener at the tapped
     * tile's views before each run.
     */
    Animation action_animation;
    RocketAnimationListener rocketAnimationListener;

    /**
     * Display values read from the application in onStartCommand; displaySize and displayAlpha are
     * derived there before being passed to the floating view.
     */
    int iconWidth;
    int iconHeight;

    private int screenWidth;
    private int screenHeight;

    float displayAlpha;
    int displayAnim;
    int displaySize;
    int displayColor;
    int displayTheme;

    /**
     * Gives access to the per-feature controllers (wifi, sound, flashlight and others); created
     * first in onCreate, so every handler below can use it.
     */
    private Controller mController;
    /**
     * Set in onStartCommand only after the overlay permission check passes, so onDestroy checks it
     * for null before saving.
     */
    LorneRexApplication mApp;
    /**
     * Position of the tile that opened each sub page, recorded on click and passed to
     * ViewAnimationUtil whenever the page is entered or left.
     */
    private int indexSetting;
    private int indexFavor;
    private int indexBrightness;
    private int indexSound;

    /**
     * Brightness panel controls, looked up in initBrightness and positioned from system settings
     * by refreshBrightness.
     */
    private SeekBar sbBrightness;
    private TextView tvScreenTimeout;
    private SeekBar sbScreenTimeout;
    private CheckBox cbAutoBright;

    /**
     * A FrameLayout holding a second, hidden inflation of main_popup; it is added to the window
     * only when the overlay permission is granted, and destroyView removes it under the same
     * check.
     */
    private ViewGroup mParentView = null;
    private ViewGroup mPopupLayout;
    /**
     * The dialog that is actually shown as the popup; it stays null until initPopup runs, so every
     * path that calls dismiss on it needs onStartCommand to have run first.
     */
    private Dialog popupTouch;
    private WindowManager.LayoutParams params;
    /**
     * Non-focusable TYPE_PHONE overlay parameters used when adding mParentView, so key input keeps
     * going to the app underneath.
     */
    private WindowManager.LayoutParams paramsPopup;
    private WindowManager windowManager;

    /**
     * Page now shown, and the page shown before the latest setListViewDisplay call; the panels'
     * back buttons return to mLastType.
     */
    private int mCurrentType = TYPE_MAIN;
    private int mLastType = TYPE_MAIN;

    /**
     * Page codes used only by setListViewDisplay and the fields above; their values matter only in
     * that they differ.
     */
    private static final int TYPE_SETTING = 2;

    private static final int TYPE_MAIN = 1;

    private static final int TYPE_FAVOR = 3;

    private static final int TYPE_BRIGHTNESS = 4;
    private static final int TYPE_SOUND = 5;

    /**
     * Range of the system brightness value; the slider's max is their difference (255) and its
     * progress is offset by the minimum in both directions.
     */
    private static final int MAXIMUM_BACKLIGHT = 255;
    private static final int MINIMUM_BACKLIGHT = 0;

    /**
     * Adapters are recreated by initPopup around whatever list objects the fields point to at that
     * moment.
     */
    private ActionAdapter adapterMain;
    private ActionAdapter adapterSetting;
    /**
     * Both notifications are built once in onCreate and share id 101: notificationShow while the
     * icon is on screen, notificationHide after the long-press hide.
     */
    private Notification notificationHide;

    private Notification notificationShow;
    private ActionAdapter adapterFavor;

    /**
     * Copy of the list behind the grid on screen; the click and long-click listeners index it by
     * grid position, so it must be refilled whenever the visible grid changes. The brightness and
     * sound pages leave it as it was.
     */
    private ArrayList<ActionItem> actionListCurrent = new ArrayList<>(9);

    /**
     * Start empty with room for 9 items; onStartCommand reassigns each field to the list the
     * application returns, and initPopup then wraps those in new adapters.
     */
    private ArrayList<ActionItem> actionListMain = new ArrayList<>(9);
    private ArrayList<ActionItem> actionListSetting = new ArrayList<>(9);
    private ArrayList<ActionItem> actionListFavor = new ArrayList<>(9);
    /**
     * Set to true in initBrightness; refreshBrightness reads it to decide whether to show the
     * auto-brightness checkbox.
     */
    private boolean mAutomaticBrightAvailable;

    /**
     * Last values read from system settings by refreshBrightness, used only to position the
     * brightness controls.
     */
    private int mOldScreenTimeout;
    private int mOldBrightAutomatic;
    private int mOldBrightness;
    private SeekBar sbSoundMedia;
    private SeekBar sbSoundAlarm;
    private SeekBar sbSoundCall;
    private SeekBar sbSoundRingtone;

    private boolean isMoving = false;

    // Default gestures: single tap opens the menu, double tap opens recent apps, long press hides the icon
    private int gestureOneAction = 1026;
    private int gestureDoubleAction = 1019;
    /**
     * All three are overwritten in onStartCommand from the application's "one_click",
     * "double_click" and "long_press" settings; each holds an action code for doAction, and a code
     * with no case there does nothing.
     */
    private int gestureLongAction = 1027;

    /**
     * Shared by all three grids. Tiles that leave the popup dismiss the dialog first; toggles,
     * volume steps and page switches keep it open so the user sees the change.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Positions match actionListCurrent only because setListViewDisplay copies the visible
            // grid's list into it; a null slot is ignored.
            ActionItem action = actionListCurrent.get(position);
            if (action != null) {
                switch (action.getAction()) {
                    case 1000: // home
                        popupTouch.dismiss();
                        mController.getHomePressController().handleHomePress();
                        break;
                    case 1022: // back
                        popupTouch.dismiss();
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                        break;
                    case 1019: // recent apps
                        popupTouch.dismiss();
                        mController.getHomePressController().openRecentApp();
                        break;
                    case 1020: // app launcher
                        popupTouch.dismiss();
                        Intent intent = new Intent(LorneRexService.this, AllAppActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("lauch_app", true);
                        startActivity(intent);
                        break;
                    case 1011: // back to main page
                        setListViewDisplay(TYPE_MAIN, false, position);
                        break;
                    // Handled the same as 1011: it returns to the main page.
                    case 1014:
                        setListViewDisplay(TYPE_MAIN, false, position);
                        break;
                    case 1001: // settings page
                        // Stored before the switch, because setListViewDisplay reads indexSetting
                        // to animate from this tile.
                        indexSetting = position;
                        setListViewDisplay(TYPE_SETTING, false, position);
                        break;
                    case 1021: // screenshot
                        popupTouch.dismiss();
                        Intent intenScreenshot = new Intent(LorneRexService.this, ScreenShotActivity.class);
                        intenScreenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intenScreenshot);
                        break;

                    case 1010: // flashlight
                        // Flips the flash from its current state, then updates this tile with the
                        // false flag, whereas doAction passes true for the same refresh.
                        if (!mController.getFlashlightController().isFlashOn()) {
                            mController.getFlashlightController().setFlashlight(true);
                        } else {
                            mController.getFlashlightController().setFlashlight(false);
                        }
                        mController.refreshFlashlight(action, false);
                        break;
                    case 1005: // wifi
                        // The tile is refreshed before setWifi, which takes its target state from
                        // action.isChecked() as the refresh leaves it; Bluetooth and rotation
                        // below use the same order.
                        mController.refreshWifi(action, false);
                        mController.getWifiController().setWifi(action.isChecked());
                        break;
                    case 1007: // bluetooth
                        mController.refreshBluetooth(action, false);
                        mController.getBlueToothController().setBluetooth(action.isChecked());
                        break;
                    case 1008: // rotation
                        mController.refreshRotate(action, false);
                        mController.getRotateController().setRotateSetting(action.isChecked());
                        break;
                    case 1002: // lock screen
                        popupTouch.dismiss();
                        new LockScreenController(LorneRexService.this).handleClickLockScreen();
                        break;
                    case 1023: // power dialog
                        popupTouch.dismiss();
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                        break;
                    case 1018: // notifications
                        popupTouch.dismiss();
                        performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                        break;
                    case 1004: // location
                        popupTouch.dismiss();
                        mController.getLocationController().gotoLocationSetting();
                        break;
                    case 1006: // airplane mode
                        popupTouch.dismiss();
                        mController.getAirPlaneModeController().gotoAirplaneSetting();
                        break;
                    case 1017: // brightness page
                        indexBrightness = position;
                        setListViewDisplay(TYPE_BRIGHTNESS, false, position);
                        break;
                    case 1003: // favourites page
                        indexFavor = position;
                        setListViewDisplay(TYPE_FAVOR, false, position);
                        break;
                    case 1009: // boost
                        // While memory is not yet optimised the rocket animation plays on the
                        // tapped tile and its listener is handed the dialog; otherwise the dialog
                        // closes at once. cleanRam runs in both cases.
                        if (!ClearRamController.isOptimized()) {
                            // Walks the tile's view tree: child 0 of the tile holds a FrameLayout
                            // (whose first child is the icon) followed by the name TextView. Any
                            // change to the adapter's tile layout breaks these casts.
                            FrameLayout root = (FrameLayout) ((ViewGroup) ((ViewGroup) view)
                                    .getChildAt(0))
                                    .getChildAt(0);
                            ImageView ivIcon = (ImageView) root.getChildAt(0);
                            TextView tvName = (TextView) ((ViewGroup) ((ViewGroup) view)
                                    .getChildAt(0))
                                    .getChildAt(1);
                            rocketAnimationListener.setView(ivIcon, tvName, popupTouch);
                            // Rocket animation targets the icon's FrameLayout; the listener was
                            // given the icon, name and dialog just before.
                            root.startAnimation(action_animation);
                        } else {
                            popupTouch.dismiss();
                        }
                        mController.getClearRamController().cleanRam();
                        break;
                    case 1025: // mobile data
                        popupTouch.dismiss();
                        mController.gotoMobileDataSetting();
                        break;
                    case 1012: // sound mode
                        mController.getSoundModeController().changeSoundMode();
                        // Sound mode is changed first, then the tile is redrawn from the new mode.
                        mController.refreshSoundMode(action);
                        break;
                    case 1024: // sound page
                        indexSound = position;
                        setListViewDisplay(TYPE_SOUND, false, position);
                        break;
                    case 1015:
                        // Volume steps keep the popup open so repeated taps keep stepping; long
                        // press gives max or mute instead.
                        mController.getSoundModeController().volumeUp();
                        break;
                    case 1016:
                        mController.getSoundModeController().volumeDown();
                        break;

                    case 1013: // empty favourite slot: pick an app for it
                        popupTouch.dismiss();
                        Intent intentAddAction = new Intent(LorneRexService.this, AllAppActivity.class);
                        intentAddAction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The favourite slot index travels as "pos"; onStartCommand reads the same
                        // key, together with an "add_app_key" AppInfo, to fill that slot.
                        intentAddAction.putExtra("pos", position);
                        startActivity(intentAddAction);
                        break;
                    case 1028: // camera
                        popupTouch.dismiss();
                        // Camera is routed through doAction, which starts the still-image camera
                        // intent.
                        doAction(1028);
                        break;
                    case 2000: // favourite app
                        popupTouch.dismiss();
                        // The package name stored in the favourite item decides which app is
                        // launched.
                        mController.getLauchAppController().launchApp(action.getPackageName());
                        break;
                }
            }
        }
    };

    /**
     * Gives some tiles a second action on long press, usually opening the matching system settings
     * page; unlisted codes return false so the normal click still follows.
     */
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
            ActionItem action = actionListCurrent.get(position);
            if (action != null) {
                switch (action.getAction()) {
                    case 1000:
                        popupTouch.dismiss();
                        mController.getHomePressController().openRecentApp();
                        break;
                    case 1005:
                        popupTouch.dismiss();
                        mController.getWifiController().gotoWifiSetting();
                        break;
                    case 1007:
                        popupTouch.dismiss();
                        mController.getBlueToothController().gotoBluetoothSetting();
                        break;
                    case 1004:
                        popupTouch.dismiss();
                        mController.getLocationController().gotoLocationSetting();
                        break;
                    case 1006:
                        popupTouch.dismiss();
                        mController.getAirPlaneModeController().gotoAirplaneSetting();
                        break;
                    case 1001:
                        popupTouch.dismiss();
                        mController.gotoSetting();
                        break;
                    case 1025:
                        popupTouch.dismiss();
                        mController.gotoMobileDataSetting();
                        break;
                    case 1015:
                        mController.getSoundModeController().volumeMax();

                        break;
                    case 1016:
                        mController.getSoundModeController().volumeMute();

                        break;

                    case 2000: // remove the app from its favourite slot
                        // Replaces the app with the ACTION.ADD_APP placeholder at the same index,
                        // so the list size and the other slots' positions stay fixed.
                        actionListFavor.remove(position);
                        actionListFavor.add(position,ACTION.ADD_APP);
                        adapterFavor.notifyDataSetChanged();
                        // Redisplaying the favourites page without animation refills
                        // actionListCurrent, which still holds the removed app until then; the
                        // list is then persisted.
                        setListViewDisplay(TYPE_FAVOR, true, -1);
                        mApp.saveList("list_favor", actionListFavor);
                        break;
                    default:
                        return false;
                }
            }
            // A handled long press is consumed, so no item click follows when the finger lifts;
            // any other tile still gets its ordinary click.
            return action != null;
        }
    };
    GridView gvMain;
    GridView gvSetting;
    GridView gvFavor;
    GridView gvBackground;


    private Handler hideHandler = new Handler();
    private Runnable hideRunnable;

    /**
     * Tears down every window this service added. Each step is wrapped so a view that is no longer
     * attached (IllegalArgumentException) or a flashlight error cannot stop the rest; the
     * flashlight is released and its tile reset last.
     */
    private void destroyView() {
        if (mFloatingViewManager != null) {
            try {
                mFloatingViewManager.removeAllViewToWindow();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // mParentView is only added in onCreate when the overlay permission is granted, so removal
        // is attempted under the same check.
        if (mParentView != null && MainActivity.isSystemAlertPermissionGranted(this)) {
            try {
                windowManager.removeView(mParentView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        try {
            mController.getFlashlightController().release();
            mController.refreshFlashlight(ACTION.FLASHLIGHT, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs an action code from a floating-icon gesture; the camera tile also comes here. The codes
     * mirror those of the item click listener, and codes with no case are ignored.
     */
    private void doAction(int action) {
        switch (action) {
            case 1010: // flashlight
                if (!mController.getFlashlightController().isFlashOn()) {
                    mController.getFlashlightController().setFlashlight(true);
                } else {
                    mController.getFlashlightController().setFlashlight(false);
                }
                // Same toggle as the tile, but refreshes the shared ACTION.FLASHLIGHT item with
                // the true flag because no tile was tapped.
                mController.refreshFlashlight(ACTION.FLASHLIGHT, true);
                break;
            case 1000: // home
                popupTouch.dismiss();
                mController.getHomePressController().handleHomePress();
                break;
            case 1026: // show menu
                // 1026 is the default single-tap action, so by default a tap on the icon opens the
                // popup.
                showPopup();
                break;
            case 1022: // back
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 1019: // recent apps
                popupTouch.dismiss();
                mController.getHomePressController().openRecentApp();
                break;
            case 1020: // app launcher
                popupTouch.dismiss();
                Intent intent = new Intent(LorneRexService.this, AllAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("lauch_app", true);
                startActivity(intent);
                break;
            case 1021: // screenshot
                popupTouch.dismiss();
                Intent intenScreenshot = new Intent(LorneRexService.this, ScreenShotActivity.class);
                intenScreenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intenScreenshot);
                break;
            case 1002: // lock screen
                popupTouch.dismiss();
                new LockScreenController(LorneRexService.this).handleClickLockScreen();
                break;
            case 1023: // power dialog
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case 1018: // notifications
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 1027: // hide the icon into the notification
                // destroyView removes the icon's windows first; startForeground with the same id
                // 101 then swaps the running notification's content for the "in here" version,
                // whose main area opens ShowIconActivity.
                destroyView();
                mFloatingView.hidenIconToNotification();
                startForeground(101,
                        notificationHide);
                break;
            case 1009: // boost
                // From a gesture there is no tile to animate, so only the memory clean runs.
                mController.getClearRamController().cleanRam();
                break;
            case 1028: // camera
                Intent intentCam = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intentCam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCam);
                break;
        }
    }

    /**
     * Builds the ongoing, minimum-priority notification that keeps the service in the foreground.
     * The custom RemoteViews layout replaces the builder's content: the boost area always opens
     * PhoneBoostActivity, and the main area opens MainActivity when isShow is true or
     * ShowIconActivity when the icon is hidden.
     */
    private Notification getNotification(boolean isShow) {
        Intent intentBack =
                new Intent(this, MainActivity.class);
        intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // All three PendingIntents use request code 0, but they target different activities, so
        // Intent.filterEquals keeps them apart and none overwrites another.
        PendingIntent pendingIntentBack =
                PendingIntent.getActivity(this, 0,
                        intentBack, 0);
        Intent intentShow =
                new Intent(this, ShowIconActivity.class);
        intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentShow =
                PendingIntent.getActivity(this, 0,
                        intentShow, 0);
        Intent intentBoost =
                new Intent(this, PhoneBoostActivity.class);
        PendingIntent pendingIntentBoost =
                PendingIntent.getActivity(this, 0,
                        intentBoost, PendingIntent.FLAG_UPDATE_CURRENT);
        // The launcher icon is scaled to the chathead_size dimension on both sides, without
        // filtering, for the large icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        // setOngoing keeps it from being swiped away.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(getResources().getString(com.wang.avi.R.string.app_name) + " is running")
                        .setTicker(getResources().getString(com.wang.avi.R.string.app_name) + " is running")
                        .setContentText("Notification keeps app always run properly")
                        .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setLargeIcon((Bitmap.createScaledBitmap(icon, (int) getResources().getDimension(R.dimen.chathead_size), (int) getResources().getDimension(R.dimen.chathead_size), false)))
                        .setOngoing(true);
        // For the hidden state the title, text and ticker are replaced so they invite the user to
        // bring the icon back.
        if (!isShow) {
            notificationBuilder.setContentTitle(getResources().getString(com.wang.avi.R.string.app_name) + " in here")
                    .setContentText("Click here back to screen")
                    .setTicker(getResources().getString(com.wang.avi.R.string.app_name) + " in here");
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.custom_notification);

        remoteViews.setOnClickPendingIntent(R.id.notification_layout_boost_container, pendingIntentBoost);
        if (isShow) {
            remoteViews.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntentBack);
            remoteViews.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(com.wang.avi.R.string.app_name));
            remoteViews.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");
        } else {
            remoteViews.setOnClickPendingIntent(R.id.notification_layout_main_container, pendingIntentShow);
            remoteViews.setTextViewText(R.id.notification_layout_tv_first, getResources().getString(com.wang.avi.R.string.app_name) + " in here");
            remoteViews.setTextViewText(R.id.notification_layout_tv_second, "Tap here back to screen");
        }
        Notification notification = notificationBuilder.build();
        // Assigned after build, so the custom layout overrides the builder's title and text in the
        // notification shade.
        notification.contentView = remoteViews;
        return notification;
    }

    /**
     * Sends the user to the system accessibility settings with a toast; NEW_TASK is needed because
     * a service has no activity task to start into.
     */
    private void gotoAccessibility() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ToastUtils.showToast(LorneRexService.this, "Turn on accessibility for Assistive Touch  to use this function", Toast.LENGTH_LONG);
    }

    /**
     * Called once from onCreate, so both notifications keep the app name and texts from that
     * moment.
     */
    private void initNotification() {
        notificationShow = getNotification(true);
        notificationHide = getNotification(false);
    }

    /**
     * Adds mParentView to the window; it runs from onCreate and again on every onStartCommand, so
     * any failure, such as adding a view that is already attached, is caught here.
     */
    private void initView() {
        try {
            windowManager.addView(mParentView, paramsPopup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards an AccessibilityService global action to the running NavigationService instance;
     * when the service is not enabled in settings or its static instance is null, it opens the
     * accessibility settings instead, and any failure shows a "Not support" toast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void performGlobalAction(int action) {
        if (!isAccessibilityEnabled()) {
            gotoAccessibility();
        } else {
            if (NavigationService.navigationService == null) {
                gotoAccessibility();
            } else {
                try {
                    // The codes are AccessibilityService global actions. That API exists from
                    // JELLY_BEAN, hence the TargetApi.
                    NavigationService.navigationService.performGlobalAction(action);
                } catch (Exception e) {
                    ToastUtils.showToast(LorneRexService.this, "Not support", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * The manual slider is disabled while brightness is automatic. Writing system settings needs
     * the write-settings permission.
     */
    private void setBrightMode(int mode) {
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            sbBrightness.setEnabled(false);
        } else {
            sbBrightness.setEnabled(true);
        }
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /**
     * Writes the raw value straight into system settings; the slider supplies 0 to 255.
     */
    private void setBrightness(int brightness) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Maps the timeout slider index to a label and a value in milliseconds, for example index 3
     * gives "2 min" and 120000; any index outside 0 to 6 clears the label and gives -1. With save
     * false only the label changes, which is what happens while dragging.
     */
    private void setScreenTimeout(int timeout, boolean save) {
        int screenTimeout = -1;
        switch (timeout) {
            case 0:
                tvScreenTimeout.setText("15 sec");
                screenTimeout = 15000;
                break;
            case 1:
                tvScreenTimeout.setText("30 sec");
                screenTimeout = 30000;
                break;
            case 2:
                tvScreenTimeout.setText("1 min");
                screenTimeout = 60000;
                break;
            case 3:
                tvScreenTimeout.setText("2 min");
                screenTimeout = 120000;
                break;
            case 4:
                tvScreenTimeout.setText("5 min");
                screenTimeout = 300000;
                break;
            case 5:
                tvScreenTimeout.setText("10 min");
                screenTimeout = 600000;
                break;
            case 6:
                tvScreenTimeout.setText("30 min");
                screenTimeout = 1800000;
                break;
            default:
                tvScreenTimeout.setText("");
                screenTimeout = -1;
                break;
        }
        // Writing happens only on touch release, so dragging across steps updates the label
        // without a settings write for each step.
        if (save)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout);
    }

    /**
     * Redraws the main and setting grids; both adapters exist only after initPopup.
     */
    public void adapterDataSetChanged() {
        adapterMain.notifyDataSetChanged();
        adapterSetting.notifyDataSetChanged();
    }

    public int getDisplayColor() {
        return displayColor;
    }

    /**
     * Restarts a 2 second timer: removing pending callbacks first means repeated calls run
     * hideRunnable once, 2000 ms after the last call.
     */
    public void hide() {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 2000);
    }

    /**
     * Builds four layout animation controllers with a child delay of 0, so all tiles of a grid
     * animate together. Right and left slide in from one view width away while fading from 0.5 to
     * 1; fade-in waits one full duration so it starts as fade-out ends. With displayAnim 1 each
     * part takes 300 ms and fade-in runs from 300 to 600 ms.
     */
    public void initAnimController() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(400 - 100 * displayAnim);
        animationSet.addAnimation(alphaAnimation);

        // fromX of 1.0 relative to self starts each child one width to the right and slides it to
        // its place; the left controller below uses -1.0.
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setDuration(400 - 100 * displayAnim);
        animationSet.addAnimation(translateAnimation);
        animControllerRight = new LayoutAnimationController(animationSet, 0.0f);


        AnimationSet animationSet1 = new AnimationSet(true);
        Animation alphaAnimation1 = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation1.setDuration(400 - 100 * displayAnim);
        animationSet1.addAnimation(alphaAnimation1);

        Animation translateAnimation1 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnimation1.setDuration(400 - 100 * displayAnim);
        translateAnimation1.setInterpolator(new LinearInterpolator());
        animationSet1.addAnimation(translateAnimation1);
        animControllerLeft = new LayoutAnimationController(animationSet1, 0.0f);

        AnimationSet animationSetIn = new AnimationSet(true);
        Animation alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimationIn.setDuration(400 - 100 * displayAnim);
        alphaAnimationIn.setStartOffset(400 - 100 * displayAnim);
        animationSetIn.addAnimation(alphaAnimationIn);
        animControllerFadeIn = new LayoutAnimationController(animationSetIn, 0.0f);

        AnimationSet animationSetOut = new AnimationSet(true);
        Animation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimationOut.setDuration(400 - 100 * displayAnim);
        animationSetOut.addAnimation(alphaAnimationOut);
        animControllerFadeOut = new LayoutAnimationController(animationSetOut, 0.0f);
    }

    /**
     * Binds the brightness panel controls, gives both sliders the shared seek listener, and lets
     * the checkbox switch the system brightness mode; the slider covers the 0 to 255 backlight
     * range.
     */
    public void initBrightness() {
        sbBrightness = (SeekBar) vBrightness.findViewById(R.id.main_popup_bright_control_sblevel);
        sbScreenTimeout = (SeekBar) vBrightness.findViewById(R.id.main_popup_bright_control_sbtimeout);
        cbAutoBright = (CheckBox) vBrightness.findViewById(R.id.main_popup_bright_control_cbauto);
        sbBrightness.setMax(MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT);
        tvScreenTimeout = (TextView) vBrightness.findViewById(R.id.main_popup_bright_control_tv_timeout);

        mAutomaticBrightAvailable = true;

        sbBrightness.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbScreenTimeout.setOnSeekBarChangeListener(onSeekBarChangeListener);
        if (mAutomaticBrightAvailable) {
            cbAutoBright.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        setBrightMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    } else {
                        setBrightMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    }
                }
            });
        }
    }

    /**
     * Creates the popup dialog the first time; later calls dismiss the existing one and then
     * rebuild adapters, panels and listeners. This rebuild is needed because onStartCommand
     * reassigns the list fields before calling it, and the adapters must wrap those new lists.
     */
    public void initPopup() {
        if (popupTouch == null) {
            popupTouch = new Dialog(this);
            popupTouch.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            popupTouch.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            popupTouch.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupTouch.setContentView(R.layout.main_popup);
            // The system alert window type lets a dialog made from a service context appear over
            // other apps; it relies on the overlay permission checked in onStartCommand.
            popupTouch.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // Tapping outside dismisses the dialog, which fires the listener below so the floating
            // view manager learns that the popup closed.
            popupTouch.setCanceledOnTouchOutside(true);
            popupTouch.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mFloatingViewManager != null)
                        mFloatingViewManager.closePopup();
                }
            });
        } else {
            // A rebuilt popup starts hidden; showPopup brings it back.
            popupTouch.dismiss();
        }
        // The floating view keeps a reference to the current dialog.
        mFloatingView.setPopup(popupTouch);

        gvBackground = (GridView) popupTouch.findViewById(R.id.main_popup_gv_background);
        gvMain = (GridView) popupTouch.findViewById(R.id.main_popup_gv_main);
        gvSetting = (GridView) popupTouch.findViewById(R.id.main_popup_gv_setting);
        gvFavor = (GridView) popupTouch.findViewById(R.id.main_popup_gv_favor);
        adapterMain = new ActionAdapter(this, 0, actionListMain);
        gvMain.setAdapter(adapterMain);

        adapterSetting = new ActionAdapter(this, 0, actionListSetting);
        gvSetting.setAdapter(adapterSetting);
        // Guards against the application returning no favourite list, so the adapter always has a
        // list to wrap.
        if (actionListFavor == null)
            actionListFavor = new ArrayList<>(9);
        adapterFavor = new ActionAdapter(this, 0, actionListFavor);
        gvFavor.setAdapter(adapterFavor);

        vBrightness = popupTouch.findViewById(R.id.main_popup_bright_control);
        initBrightness();
        ((Button) vBrightness.findViewById(R.id.main_popup_bright_control_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewDisplay(mLastType, false, indexSound);
            }
        });
        ((Button) vBrightness.findViewById(R.id.main_popup_bright_control_back)).getBackground()
                .setColorFilter(displayColor, PorterDuff.Mode.MULTIPLY);

        vSoundDetails = popupTouch.findViewById(R.id.main_popup_sound_control);
        initSound();
        ((Button) vSoundDetails.findViewById(R.id.main_popup_sound_control_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListViewDisplay(mLastType, false, indexBrightness);
            }
        });
        ((Button) vSoundDetails.findViewById(R.id.main_popup_sound_control_back)).getBackground()
                .setColorFilter(displayColor, PorterDuff.Mode.MULTIPLY);

        // All three grids share the listeners, which resolve taps through actionListCurrent rather
        // than through the grid itself.
        gvMain.setOnItemClickListener(onItemClickListener);
        gvSetting.setOnItemClickListener(onItemClickListener);
        gvFavor.setOnItemClickListener(onItemClickListener);

        gvMain.setOnItemLongClickListener(onItemLongClickListener);
        gvSetting.setOnItemLongClickListener(onItemLongClickListener);
        gvFavor.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * Each volume slider's max comes from its audio stream's maximum; positions are set by
     * refreshSound, and values are written back only when a drag ends.
     */
    public void initSound() {
        sbSoundRingtone = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_ring);
        sbSoundMedia = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_media);
        sbSoundAlarm = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_alarm);
        sbSoundCall = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_call);
        sbSoundRingtone.setMax(mController.getSoundModeController().getMaxSound(AudioManager.STREAM_RING));
        sbSoundMedia.setMax(mController.getSoundModeController().getMaxSound(AudioManager.STREAM_MUSIC));
        sbSoundAlarm.setMax(mController.getSoundModeController().getMaxSound(AudioManager.STREAM_ALARM));
        sbSoundCall.setMax(mController.getSoundModeController().getMaxSound(AudioManager.STREAM_VOICE_CALL));
        sbSoundRingtone.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSoundMedia.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSoundAlarm.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSoundCall.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Checks whether NavigationService is enabled. When ACCESSIBILITY_ENABLED is 1,
     * ENABLED_ACCESSIBILITY_SERVICES is split on ':' and each entry is compared case-insensitively
     * with "<package>/com.lornerex.service.NavigationService". A missing setting leaves the value
     * at 0, and every path without a match returns false.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        final String service = this.getPackageName() + "/com.lornerex.service.NavigationService";
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    this.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    this.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }
        return accessibilityFound;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns no interface.
        return null;
    }

    /**
     * Builds everything that does not depend on stored settings: the controller, both
     * notifications, the floating view with its gesture callbacks, the manager options, the rocket
     * animation and the hidden popup window. Loading settings and building the dialog wait for
     * onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mController = new Controller(this);
        initNotification();

        mFloatingViewIconContainer = (FrameLayout) LayoutInflater.from(this).
                inflate(R.layout.floatingview_layout, null, false);
        mFloatingViewIcon = (ImageView) mFloatingViewIconContainer.findViewById(R.id.floatingview_icon);

        mFloatingView = new FloatingView(this);
        mFloatingView.addView(mFloatingViewIconContainer);
        // Single and double taps call doAction with the current gesture fields, so settings loaded
        // later in onStartCommand take effect without re-registering.
        mFloatingView.setOnClickListener(new GestureListener() {
            @Override
            public void onViewClick(FloatingView view) {
                doAction(gestureOneAction);
            }

            @Override
            public void onViewDoubleClick(FloatingView view) {
                doAction(gestureDoubleAction);
            }
        });
        mFloatingView.setOnLongPressListener(new FloatingView.OnLongPressListener() {
            @Override
            public void onLongPress(FloatingView view) {
               doAction(gestureLongAction);
            }
        });
        mFloatingViewManager = new FloatingViewManager(this, this);
        options = new FloatingViewManager.Options();
        options.shape = 1;

        for (ActionItem action : actionListMain) {
            if (action == null) {
                Log.d("TEST", "Get action NULL");
            } else {
                Log.d("TEST", "Get action " + action.getName());
            }
        }
        action_animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_anim);
        // One listener is shared by every boost animation; the click handler re-targets it with
        // setView before each start.
        rocketAnimationListener = new RocketAnimationListener();
        action_animation.setAnimationListener(rocketAnimationListener);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        // Screen metrics are read once here from the default display.
        windowManager.getDefaultDisplay().getMetrics(mMetrics);
        paramsPopup = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The cast requires main_popup's root to be a FrameLayout; this copy is separate from the
        // dialog's own content view.
        mPopupLayout = (FrameLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.main_popup, null);
        paramsPopup.windowAnimations = android.R.style.Animation_Dialog;
        mParentView = new FrameLayout(this);
        // Adding a window without the overlay permission fails, so the hidden layout is only
        // attached when it is granted.
        if (MainActivity.isSystemAlertPermissionGranted(this)) {
            mParentView.addView(mPopupLayout);
            mPopupLayout.setVisibility(View.GONE);
            initView();
        }
    }

    /**
     * Favourites are saved before teardown; mApp is null when onStartCommand never got past the
     * permission check, and then there is nothing to save. The manager is cleared after
     * destroyView so a late dismiss callback skips it.
     */
    @Override
    public void onDestroy() {
        if (mApp != null) {
            LogUtils.showLogList("onDestroy", actionListFavor);
            mApp.saveList("list_favor", actionListFavor);
        }
        super.onDestroy();
        destroyView();
        mFloatingViewManager = null;
    }

    @Override
    public void onFinishFloatingView() {

    }

    /**
     * START_STICKY lets the system restart the service after it is killed, and such restarts can
     * deliver a null intent, hence the intent null checks. Without the overlay permission the
     * service stops itself; otherwise it shows the icon, loads stored settings, rebuilds the
     * popup, handles an app added to a favourite slot and goes foreground.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(LorneRexService.this, ScreenOnOffService.class ));
        initView();
        Log.i("TEST",
                "Received Start Foreground Intent ");
        if (!MainActivity.isSystemAlertPermissionGranted(this)) {
            stopForeground(true);
            stopSelf();
        } else {
            try {
                // If adding the floating view fails (for example because it is already attached),
                // every view is removed and the add is tried once more; a second failure is not
                // caught.
                mFloatingViewManager.addViewToWindow(mFloatingView, options);
                mFloatingView.setScale(1.0f);
            } catch (Exception e) {
                e.printStackTrace();
                mFloatingViewManager.removeAllViewToWindow();
                mFloatingViewManager.addViewToWindow(mFloatingView, options);
                mFloatingView.setScale(1.0f);
            }
            mApp = (LorneRexApplication) getApplicationContext();
            mApp.loadDataList();
            gestureOneAction = mApp.getGestureAction("one_click");
            gestureDoubleAction = mApp.getGestureAction("double_click");
            gestureLongAction = mApp.getGestureAction("long_press");
            actionListMain = mApp.getActionListMain();
            actionListFavor = mApp.getActionListFavor();
            actionListSetting = mApp.getActionListSetting();
            // The theme list is indexed by the stored theme number to pick the icon image.
            mFloatingViewIcon.setImageResource(mApp.getThemeList().get(mApp.getDisplayTheme()));
            displayAnim = mApp.getDisplayAnim();
            // Stored values are offsets: a stored size of 30 becomes 80, and a stored alpha of 90
            // gives 0.9 * 100 / 100 = 0.9, while 0 gives 0.09, so the icon never becomes fully
            // transparent.
            displaySize = mApp.getDisplaySize() + 50;
            displayAlpha = 0.9f * (mApp.getDisplayAlpha() + 10) / 100;
            displayColor = mApp.getDisplayBackground();

            mFloatingView.updateDisplay(displaySize, displayAlpha);

            // Must follow the list loading above, so the new adapters wrap the freshly loaded
            // lists.
            initPopup();
            if (intent != null) {
                AppInfo info = intent.getParcelableExtra("add_app_key");
                // The slot defaults to 0 when no "pos" extra is present.
                int pos = intent.getIntExtra("pos", 0);
                if (info != null) {
                    Drawable d = null;
                    try {
                        d = getPackageManager().
                                getApplicationIcon(info.getPackageName());
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The slot is replaced only when the app's icon could be loaded; remove
                    // followed by add keeps the list size, so other slots keep their positions.
                    if(d!=null){
                        LogUtils.showLogList("startCommand1", actionListFavor);
                        actionListFavor.remove(pos);
                        actionListFavor.add(pos,new ActionItem(2000, info.getName(), d,
                                1, info.getPackageName()));
                    }
                    // showPopup resets to the main page, so the favourites page is selected right
                    // after, without animation, to show the new app.
                    showPopup();
                    setListViewDisplay(TYPE_FAVOR, true, -1);
                    mApp.saveList("list_favor", actionListFavor);
                }
            }

            // Same id as the hidden notification, so returning from the hidden state replaces that
            // notification rather than adding a second one.
            startForeground(101,
                    notificationShow);
            // A matching stop action stops the service even after it has just gone foreground
            // above.
            if (intent != null && "com.truiton.foregroundservice.action.stopforeground".equals(
                    intent.getAction())) {
                Log.i("TEST",
                        "Received Stop Foreground Intent");
                stopForeground(true);
                stopSelf();
            }
        }
        return Service.START_STICKY;
    }

    public void refreshAction() {
        // The toggles are looked up by action code: the lists hold the map's items, so each tile
        // is refreshed in whichever slot of either grid it stands.
        mController.refreshSoundMode(ACTION.getActionMap().get(1012));
        mController.refreshWifi(ACTION.getActionMap().get(1005), true);
        mController.refreshBluetooth(ACTION.getActionMap().get(1007), true);
        mController.refreshRotate(ACTION.getActionMap().get(1008), true);
        mController.refreshLocation(ACTION.getActionMap().get(1004), true);
        mController.refreshFlashlight(ACTION.FLASHLIGHT, true);
        mController.refreshAirplane(ACTION.getActionMap().get(1006), true);
        // refreshBrightness touches the panel sliders, so refreshAction only works after
        // initPopup.
        refreshBrightness();
    }

    /**
     * Copies the checked state into every equal item of the setting and main lists, then redraws
     * those grids if their adapters exist; the favourite list is not scanned.
     */
    public void refreshAll(ActionItem action) {
        for (ActionItem a : actionListSetting) {
            if (a != null && a.equals(action)) {
                a.setChecked(action.isChecked());
            }
        }
        for (ActionItem a : actionListMain) {
            if (a != null && a.equals(action)) {
                a.setChecked(action.isChecked());
            }
        }
        if (adapterMain != null)
            adapterMain.notifyDataSetChanged();
        if (adapterSetting != null)
            adapterSetting.notifyDataSetChanged();
    }

    /**
     * Positions the brightness panel from system settings. A missing brightness value falls back
     * to 255, and a timeout in milliseconds is mapped back to its slider index, for example 60000
     * gives 2; values outside the table leave index 0 (15 sec).
     */
    public void refreshBrightness() {
        try {
            mOldBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            mOldScreenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException snfe) {
            mOldBrightness = MAXIMUM_BACKLIGHT;
        }
        // setProgress fires onProgressChanged, which writes the same brightness back and updates
        // the timeout label without saving it.
        sbBrightness.setProgress(mOldBrightness + MINIMUM_BACKLIGHT);
        int timeout = 0;
        switch (mOldScreenTimeout) {
            case 15000:
                timeout = 0;
                break;
            case 30000:
                timeout = 1;
                break;
            case 60000:
                timeout = 2;
                break;
            case 120000:
                timeout = 3;
                break;
            case 300000:
                timeout = 4;
                break;
            case 600000:
                timeout = 5;
                break;
            case 1800000:
                timeout = 6;
                break;
        }
        sbScreenTimeout.setProgress(timeout);
        if (mAutomaticBrightAvailable) {
            try {
                mOldBrightAutomatic = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException snfe) {
                mOldBrightAutomatic = 0;
            }
            // Any non-zero mode counts as automatic; setChecked fires the checkbox listener only
            // when the state actually changes, and that listener writes the mode and enables or
            // disables the slider.
            cbAutoBright.setChecked(mOldBrightAutomatic != 0);
        } else {
            cbAutoBright.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each volume slider from its stream's current level; this triggers no writes, because
     * volumes are saved only from onStopTrackingTouch.
     */
    public void refreshSound() {
        sbSoundRingtone.setProgress(mController.getSoundModeController().getCurSound(AudioManager.STREAM_RING));
        sbSoundMedia.setProgress(mController.getSoundModeController().getCurSound(AudioManager.STREAM_MUSIC));
        sbSoundAlarm.setProgress(mController.getSoundModeController().getCurSound(AudioManager.STREAM_ALARM));
        sbSoundCall.setProgress(mController.getSoundModeController().getCurSound(AudioManager.STREAM_VOICE_CALL));
    }

    /**
     * The left and right controllers are null until initAnimController has run.
     */
    public void setAninationGridViewLeft(ViewGroup view) {
        view.setLayoutAnimation(animControllerLeft);

    }

    public void setAninationGridViewRight(ViewGroup view) {
        view.setLayoutAnimation(animControllerRight);
    }

    /**
     * Switches the popup page. mLastType is set first so it always holds the page shown before
     * this call. Grid pages refill actionListCurrent; withoutAnim sets visibility directly,
     * otherwise ViewAnimationUtil scales the new page in and the old one out, using the index of
     * the tile involved. The brightness and sound pages animate only when entered from main or
     * setting.
     */
    public void setListViewDisplay(int type, boolean withoutAnim, int pos) {
        mLastType = mCurrentType;
        switch (type) {
            case TYPE_MAIN:
                actionListCurrent.clear();
                actionListCurrent.addAll(actionListMain);
                if (withoutAnim) {
                    gvMain.setVisibility(View.VISIBLE);
                    gvFavor.setVisibility(View.GONE);
                    gvSetting.setVisibility(View.GONE);
                    vBrightness.setVisibility(View.GONE);
                    vSoundDetails.setVisibility(View.GONE);
                } else {
                    // The index comes from the page being left, so returning from favourites
                    // animates around the favourites tile.
                    if (mCurrentType == TYPE_FAVOR) {
                        ViewAnimationUtil.setViewScaleOut(gvFavor, displayAnim, indexFavor);
                        ViewAnimationUtil.setViewScaleIn(gvMain, displayAnim, indexFavor);
                    } else if (mCurrentType == TYPE_SETTING) {
                        ViewAnimationUtil.setViewScaleOut(gvSetting, displayAnim, indexSetting);
                        ViewAnimationUtil.setViewScaleIn(gvMain, displayAnim, indexSetting);
                    } else if (mCurrentType == TYPE_BRIGHTNESS) {
                        ViewAnimationUtil.setViewScaleOut(vBrightness, displayAnim, indexBrightness);
                        ViewAnimationUtil.setViewScaleIn(gvMain, displayAnim, indexBrightness);
                    } else if (mCurrentType == TYPE_SOUND) {
                        ViewAnimationUtil.setViewScaleOut(vSoundDetails, displayAnim, indexSound);
                        ViewAnimationUtil.setViewScaleIn(gvMain, displayAnim, indexSound);
                    }
                }
                mCurrentType = TYPE_MAIN;
                break;
            case TYPE_SETTING:
                actionListCurrent.clear();
                actionListCurrent.addAll(actionListSetting);
                if (withoutAnim) {
                    gvMain.setVisibility(View.GONE);
                    gvFavor.setVisibility(View.GONE);
                    gvSetting.setVisibility(View.VISIBLE);
                    vBrightness.setVisibility(View.GONE);
                    vSoundDetails.setVisibility(View.GONE);
                } else {
                    if (mCurrentType == TYPE_MAIN) {
                        ViewAnimationUtil.setViewScaleIn(gvSetting, displayAnim, indexSetting);
                        ViewAnimationUtil.setViewScaleOut(gvMain, displayAnim, indexSetting);
                    } else if (mCurrentType == TYPE_BRIGHTNESS) {
                        ViewAnimationUtil.setViewScaleIn(gvSetting, displayAnim, indexBrightness);
                        ViewAnimationUtil.setViewScaleOut(vBrightness, displayAnim, indexBrightness);
                    } else if (mCurrentType == TYPE_SOUND) {
                        ViewAnimationUtil.setViewScaleIn(gvSetting, displayAnim, indexSound);
                        ViewAnimationUtil.setViewScaleOut(vSoundDetails, displayAnim, indexSound);
                    }
                }
                mCurrentType = TYPE_SETTING;
                break;
            case TYPE_FAVOR:
                actionListCurrent.clear();
                actionListCurrent.addAll(actionListFavor);
                if (withoutAnim) {
                    gvMain.setVisibility(View.GONE);
                    gvFavor.setVisibility(View.VISIBLE);
                    gvSetting.setVisibility(View.GONE);
                    vBrightness.setVisibility(View.GONE);
                    vSoundDetails.setVisibility(View.GONE);
                } else {
                    if (mCurrentType == TYPE_MAIN) {
                        ViewAnimationUtil.setViewScaleIn(gvFavor, displayAnim, indexFavor);
                        ViewAnimationUtil.setViewScaleOut(gvMain, displayAnim, indexFavor);
                    } else if (mCurrentType == TYPE_SETTING) {
                        ViewAnimationUtil.setViewScaleIn(gvFavor, displayAnim, indexFavor);
                        ViewAnimationUtil.setViewScaleOut(gvSetting, displayAnim, indexFavor);
                    }
                }
                mCurrentType = TYPE_FAVOR;

                break;
            case TYPE_BRIGHTNESS:
                // With withoutAnim true this page gets no visibility change here; only the page
                // type is recorded.
                if (!withoutAnim) {
                    switch (mLastType) {
                        case TYPE_MAIN:
                            ViewAnimationUtil.setViewScaleIn(vBrightness, displayAnim, indexBrightness);
                            ViewAnimationUtil.setViewScaleOut(gvMain, displayAnim, indexBrightness);
                            break;
                        case TYPE_SETTING:
                            ViewAnimationUtil.setViewScaleIn(vBrightness, displayAnim, indexBrightness);
                            ViewAnimationUtil.setViewScaleOut(gvSetting, displayAnim, indexBrightness);
                            break;
                    }
                }
                mCurrentType = TYPE_BRIGHTNESS;
                break;
            case TYPE_SOUND:
                // Sliders are refreshed before the panel appears so they show the current volumes.
                refreshSound();
                if (!withoutAnim) {
                    switch (mLastType) {
                        case TYPE_MAIN:
                            ViewAnimationUtil.setViewScaleIn(vSoundDetails, displayAnim, indexSound);
                            ViewAnimationUtil.setViewScaleOut(gvMain, displayAnim, indexSound);
                            break;
                        case TYPE_SETTING:
                            ViewAnimationUtil.setViewScaleIn(vSoundDetails, displayAnim, indexSound);
                            ViewAnimationUtil.setViewScaleOut(gvSetting, displayAnim, indexSound);
                            break;
                    }
                }
                mCurrentType = TYPE_SOUND;
                break;
        }
    }

    /**
     * Shows the popup only if it exists and is hidden: toggles and brightness are refreshed first,
     * the main page is set without animation so the popup always opens on it, and the manager is
     * told the popup is open.
     */
    public void showPopup() {
        if (popupTouch != null && !popupTouch.isShowing()) {
            refreshAction();
            setListViewDisplay(TYPE_MAIN, true, -1);
            popupTouch.show();
            mFloatingViewManager.openPopup();
        }
    }

    /**
     * Brightness is written on every progress change, including changes made by setProgress; the
     * timeout label updates live but is saved only when the drag ends, and volumes are saved only
     * then too.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int pos, boolean b) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sblevel:
                    // Slider progress plus the minimum gives the backlight value, for example 128
                    // writes brightness 128.
                    setBrightness(MINIMUM_BACKLIGHT + pos);
                    break;
                case R.id.main_popup_bright_control_sbtimeout:
                    setScreenTimeout(seekBar.getProgress(), false);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Release is the only point where timeout and volumes reach the system, so a drag
            // writes each once.
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sbtimeout:
                    setScreenTimeout(seekBar.getProgress(), true);
                    break;
                case R.id.main_popup_sound_sb_call:
                    mController.getSoundModeController().setSound(AudioManager.STREAM_VOICE_CALL, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_alarm:
                    mController.getSoundModeController().setSound(AudioManager.STREAM_ALARM, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_media:
                    mController.getSoundModeController().setSound(AudioManager.STREAM_MUSIC, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_ring:
                    mController.getSoundModeController().setSound(AudioManager.STREAM_RING, seekBar.getProgress());
                    break;

            }
        }
    };
}
