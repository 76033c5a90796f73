/*
 * Creates one controller for each quick-settings feature against the service and hands them out
 * through getters. The refresh methods set an ActionItem's checked flag and then pass it to the
 * service's refreshAll. When isAuto is true, the flag is read from the live system state. When
 * isAuto is false, the stored flag is flipped without querying the system. The class also opens
 * settings screens and toggles the global auto-sync switch.
 */
package com.lornerex.controller;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.util.Log;

import com.lornerex.datamodel.ActionItem;
import com.lornerex.service.LorneRexService;

public class Controller {
    /**
     * The service is used both as the Context for starting activities and as the place every
     * updated item is sent through refreshAll.
     */
    private LorneRexService mContext;
    private SoundModeController soundModeController;
    private WifiController wifiController;
    private BlueToothController blueToothController;
    private LocationController locationController;
    private AirPlaneModeController airPlaneModeController;
    private RotateController rotateController;
    private ClearRamController clearRamController;
    private FlashlightController flashlightController;
    private LaunchAppController lauchAppController;
    private HomePressController homePressController;
    private ExpandNotificationController expandNotificationController;
    private BrightnessController brightnessController;

    /**
     * Each sub-controller is built once here and shared through the getters, so callers never
     * create their own. FlashlightController is the only one constructed without the service.
     */
    public Controller(LorneRexService lorneRexService) {
        mContext = lorneRexService;
        soundModeController = new SoundModeController(lorneRexService);
        wifiController = new WifiController(lorneRexService);
        blueToothController = new BlueToothController(lorneRexService);
        locationController = new LocationController(lorneRexService);
        airPlaneModeController = new AirPlaneModeController(lorneRexService);
        rotateController = new RotateController(lorneRexService);
        clearRamController = new ClearRamController(lorneRexService);
        flashlightController = new FlashlightController();
        lauchAppController = new LaunchAppController(lorneRexService);
        homePressController = new HomePressController(lorneRexService);
        expandNotificationController = new ExpandNotificationController(lorneRexService);
        brightnessController = new BrightnessController(lorneRexService);
    }

    public AirPlaneModeController getAirPlaneModeController() {
        return airPlaneModeController;
    }

    public BlueToothController getBlueToothController() {
        return blueToothController;
    }

    public BrightnessController getBrightnessController() {
        return brightnessController;
    }

    public ClearRamController getClearRamController() {
        return clearRamController;
    }

    public ExpandNotificationController getExpandNotificationController() {
        return expandNotificationController;
    }

    public FlashlightController getFlashlightController() {
        return flashlightController;
    }

    public HomePressController getHomePressController() {
        return homePressController;
    }

    public LaunchAppController getLauchAppController() {
        return lauchAppController;
    }

    public LocationController getLocationController() {
        return locationController;
    }

    public RotateController getRotateController() {
        return rotateController;
    }

    public SoundModeController getSoundModeController() {
        return soundModeController;
    }

    public WifiController getWifiController() {
        return wifiController;
    }

    /**
     * Opens the Settings app's data usage screen by its explicit component name.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a service, not an activity.
     */
    public void gotoMobileDataSetting() {
        Intent intent = new Intent();
        ComponentName componetName = new ComponentName("com.android.settings",
                "com.android.settings.Settings$DataUsageSummaryActivity");
        intent.setComponent(componetName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void gotoSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Reads the global master auto-sync switch, not any per-account sync setting.
     */
    public boolean isAutoSync() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * With isAuto the flag mirrors the current airplane state. Otherwise (checked + 1) % 2 flips
     * it, so 1 becomes 0 and 0 becomes 1, without asking the system. A null item is ignored and
     * refreshAll is not called.
     */
    public void refreshAirplane(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                boolean isAirplane = airPlaneModeController.isAirplane();
                item.setChecked(isAirplane ? 1 : 0);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    /**
     * Follows the same auto-or-flip pattern, with the auto value taken from the master sync
     * switch.
     */
    public void refreshAutoSync(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                boolean isAutoSync = isAutoSync();
                item.setChecked(isAutoSync ? 1 : 0);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    public void refreshBluetooth(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                // The int from isBluetoothEnable is stored as-is, so the item only holds 0 or 1 if
                // that method returns those values.
                int isBlueToothOn = blueToothController.isBluetoothEnable();
                item.setChecked(isBlueToothOn);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    public void refreshBrightness(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                // The sense is inverted: level 0 gives checked 1, and any other level, such as 2,
                // gives checked 0.
                int isBrightness = brightnessController.getBrighnessImageLevel() == 0 ? 1 : 0;
                item.setChecked(isBrightness);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    public void refreshFlashlight(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                // isFlashOn is called twice here, once for the log line and once for the flag.
                Log.d("TEST", "start flash " + flashlightController.isFlashOn());
                item.setChecked(flashlightController.isFlashOn() ? 1 : 0);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    public void refreshLocation(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                // This value is 1 only when the GPS provider is enabled (see
                // LocationController.isLocation).
                int isLocation = locationController.isLocation();
                item.setChecked(isLocation);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    public void refreshRotate(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                // Holds the raw ACCELEROMETER_ROTATION value, or 0 if that setting is missing.
                int isRotate = rotateController.isRotate();
                item.setChecked(isRotate);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    /**
     * There is no isAuto or flip branch. The flag always takes the raw ringer mode value, so it is
     * a mode rather than a 0/1 toggle.
     */
    public void refreshSoundMode(ActionItem item) {
        if (item != null) {
            int ringMode = soundModeController.getRingerMode();
            item.setChecked(ringMode);
            mContext.refreshAll(item);
        }
    }

    public void refreshWifi(ActionItem item, boolean isAuto) {
        if (item != null) {
            if (isAuto) {
                int isWifiOn = wifiController.isWifiEnable();
                item.setChecked(isWifiOn);
            } else {
                item.setChecked((item.isChecked() + 1) % 2);
            }
            mContext.refreshAll(item);
        }
    }

    /**
     * Reads the current switch and writes its opposite. No ActionItem is updated, so
     * refreshAutoSync must be called separately to update what is shown.
     */
    public void setAutoSync() {
        ContentResolver.setMasterSyncAutomatically(!isAutoSync());
    }
}
