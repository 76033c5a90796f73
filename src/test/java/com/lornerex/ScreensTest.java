/*
 * Robolectric tests for the autostart guide's brand-specific text, the hidden ad areas across
 * screens, the device-admin lock flow and the screenshot consent refusal. setUp runs
 * TestState.freshInstall and loads the app's data list before each test builds the screens it
 * checks.
 */
package com.lornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.DisplaySettingActivity;
import com.lornerex.activity.GestureSettingActivity;
import com.lornerex.activity.GuildActivity;
import com.lornerex.activity.LockScreenActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PanelSettingActivity;
import com.lornerex.activity.PhoneBoostDoneActivity;
import com.lornerex.activity.ScreenOffActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The autostart guide, the ad areas of the screens that load ads, the screen lock and the
 * screenshot consent.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private LorneRexApplication app;

    @Before
    public void setUp() {
        TestState.freshInstall();
        app = (LorneRexApplication) RuntimeEnvironment.getApplication();
        app.loadDataList();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void guideFollowsTheDeviceBrand() {
        // Build.BRAND is a static field that survives across tests, so it is saved here and
        // restored in finally.
        String brand = Build.BRAND;
        try {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
            GuildActivity xiaomi = Robolectric.buildActivity(GuildActivity.class).setup().get();
            // For that brand the guide shows the HTML message rendered to plain text.
            assertEquals(Html.fromHtml(app.getString(R.string.message_autostart_miui_v6)).toString(), text(xiaomi, R.id.guild_text));
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "generic");
            GuildActivity other = Robolectric.buildActivity(GuildActivity.class).setup().get();
            // Any other brand gets the default autostart message, and the guide button finishes
            // the screen.
            assertEquals(app.getString(R.string.message_autostart_default), text(other, R.id.guild_text));
            other.findViewById(R.id.guild_button).performClick();
            assertTrue(other.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void adAreasStayHiddenForAFreeUserAndTheNewAppButtonShows() {
        // Parallel arrays: each screen's ad view id sits at the same index, since the ids differ
        // between layouts.
        Class<?>[] screens = {SettingActivity.class, PanelSettingActivity.class, DisplaySettingActivity.class,
                GestureSettingActivity.class, PhoneBoostDoneActivity.class, LockScreenActivity.class};
        int[] adViews = {R.id.adsView, R.id.adsView, R.id.adView, R.id.adView, R.id.adView, R.id.adView_container};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = (Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            View ad = screen.findViewById(adViews[i]);
            // The ad view's parent must be GONE; the message names the failing screen.
            assertEquals(screens[i].getSimpleName(), View.GONE, ((View) ad.getParent()).getVisibility());
            View fbNative = screen.findViewById(R.id.fb_native_ad_container);
            // Only layouts that have a native ad container are checked for the new-app button,
            // which a free user sees.
            if (fbNative != null) {
                assertEquals(View.GONE, fbNative.getVisibility());
                assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_new_app).getVisibility());
            }
        }
        // With the premium flag set, the new-app button is hidden.
        MainActivity.mIsPremium = true;
        DisplaySettingActivity premium = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertEquals(View.GONE, premium.findViewById(R.id.bt_new_app).getVisibility());
    }

    @Test
    public void lockActionAsksForDeviceAdminThenLocks() {
        ScreenOffActivity screenOff = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
        // Opening the lock action without device admin first asks for it via
        // ACTION_ADD_DEVICE_ADMIN.
        ShadowActivity.IntentForResult admin = shadowOf(screenOff).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());
        // Once the admin result comes back OK, the keyguard locks and the screen finishes.
        shadowOf(screenOff).receiveResult(admin.intent, Activity.RESULT_OK, null);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(screenOff.isFinishing());
    }

    @Test
    public void screenshotAsksForConsentAndStopsWhenRefused() {
        ScreenShotActivity screenshot = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(screenshot).getNextStartedActivityForResult();
        // The consent request targets the system's media-projection permission screen.
        assertTrue(consent.intent.getComponent().getClassName().contains("MediaProjectionPermissionActivity"));
        shadowOf(screenshot).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        // Refusal shows a toast and finishes the activity rather than capturing.
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(screenshot.isFinishing());
    }
}
