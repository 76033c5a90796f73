package com.lornerex;

import com.android.vending.billing.InAppBilling;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.database.DatabaseManager;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.service.NavigationService;
import com.lornerex.service.ScreenOnOffReceiver;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.FbAdsUtil;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric makes a new application for each test, but the app's static singletons outlive it:
 * each test starts from a fresh install.
 */
public class TestState {

    public static void freshInstall() {
        ReflectionHelpers.setStaticField(SharedPreferenceUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ScreenOnOffReceiver.screenOn = null;
        NavigationService.navigationService = null;
        MainActivity.mIsPremium = false;
        MainActivity.isFbAds = false;
        PhoneBoostActivity.boosTime = 0;
        AdsUtil.adsFull = null;
        FbAdsUtil.interstitialAd = null;
        InAppBilling.setPurchased("vip_upgrade", false);
    }
}
