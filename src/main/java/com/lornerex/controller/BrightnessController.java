/*
 * Reads and writes the system screen brightness settings and steps them through a cycle of auto,
 * low, medium and high. switchBrighness reads the mode first, then the level, writes the next step
 * and returns its code (0 auto, 1 low, 2 medium, 3 high), which matches what
 * getBrighnessImageLevel reports afterwards. Writes go through Settings.System, so the context
 * must be allowed to modify system settings.
 */
package com.lornerex.controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;

public class BrightnessController {

	private Context mContext;

	/**
	 * Fixed steps on the 0 to 255 backlight scale; medium and high also act as the band limits
	 * when a level is mapped to a code.
	 */
	private static final int BRIGHT_LOW = 63;
	private static final int BRIGHT_MEDIUM = 153;
	private static final int BRIGHT_HIGH = 255;

	private final static int MAXIMUM_BACKLIGHT = 255;

	public BrightnessController(Context context) {
		this.mContext = context;
	}

	private int getBrightnessLevel() {
		// A missing setting leaves 0, which callers treat as the low band.
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {

		}
		return brightness;
	}

	private boolean isAutoBrightness() {
		// A missing mode setting is read as manual.
		boolean mode = false;
		try {
			mode = (Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}

		return mode;
	}

	private void setAutoBrightness(boolean active) {
		if (active)
			Settings.System
					.putInt(mContext.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		else
			Settings.System
					.putInt(mContext.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	private void setBrightnessLevel(int level) {
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, level);
	}

	// 0 = auto, 1 = low, 2 = medium, 3 = high
	public int getBrighnessImageLevel() {
		if (isAutoBrightness())
			return 0;
		else {
			int brightness = getBrightnessLevel();
			// For example 100 maps to 1, 200 to 2, and only 255 or more to 3.
			if (brightness < BRIGHT_MEDIUM)
				return 1;
			else if (brightness < BRIGHT_HIGH && brightness >= BRIGHT_MEDIUM) {
				return 2;
			} else
				return 3;
		}
	}

	public void gotoBrightnessSetting() {
		try {
			Intent myIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
			// Starting an activity from a context that is not an activity requires a new task.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public int switchBrighness() {

		// switch auto -> low
		if (isAutoBrightness()) {
			setAutoBrightness(false);
			setBrightnessLevel(BRIGHT_LOW);

			return 1;
		} else {

			int brightness = getBrightnessLevel();
			Log.d("TEST", "Brightness: " + brightness);

			// below low -> low
			if (brightness < BRIGHT_LOW) {
				setBrightnessLevel(BRIGHT_LOW);

				return 1;
			}// switch low -> medium
			else if (brightness < BRIGHT_MEDIUM) {
				setBrightnessLevel(BRIGHT_MEDIUM);

				return 2;
			}
			// switch medium -> high
			else if (brightness < BRIGHT_HIGH) {
				setBrightnessLevel(BRIGHT_HIGH);

				return 3;
			}
			// high -> auto
			else {
				// Only the mode changes here; the stored level stays at 255 until the next call
				// sets low.
				setAutoBrightness(true);

				return 0;
			}
		}
	}
}
