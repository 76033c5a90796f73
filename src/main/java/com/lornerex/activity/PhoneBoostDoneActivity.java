/*
 * Shows the result screen after a boost, either "Already Boosted!" or "Freed N MB RAM", and then
 * reveals the result views with an animation. On a real boost, onCreate starts a rocket frame
 * animation and a delay animation; when the delay animation ends, setViewVisible runs. On the
 * no_boost path onCreate calls setViewVisible directly and skips the rocket. When the shared
 * ivDoneAnim ends, an interstitial ad may be shown, but only for non-premium, non-VIP users after
 * a real boost. The back key is ignored, so the done text or the icon container is the way out.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AdsUtil;
import com.lornerex.util.AppUtils;
import com.lornerex.util.FbAdsUtil;

public class PhoneBoostDoneActivity extends Activity implements View.OnClickListener {
    private AnimationDrawable rocketAnimation;
    private ImageView rocketImage;
    private FrameLayout cleanDoneIconContainer;

    private TextView btDone;
    private Animation ivDoneAnim;
    private Animation ivGoneAnim;
    private LinearLayout btSetting;
    private boolean isVip;
    private boolean no_boost;

    private ImageView ivDone;
    private TextView tvNotice;
    private TextView tvResult;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private boolean isFloatingButton;

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_boost_done);
        btSetting = (LinearLayout) findViewById(R.id.charge_boost_setting_container);
        btSetting.setOnClickListener(this);
        sharedPreferenceUtils = SharedPreferenceUtils
                .getInstance(PhoneBoostDoneActivity.this);
        // VIP status is read from preferences and, together with the premium flag, suppresses all
        // ads here.
        isVip = SharedPreferenceUtils.getInstance(this).getBoolean(MainActivity.VIP_KEY, false);
        no_boost = getIntent().getBooleanExtra("no_boost", false);

        if (!MainActivity.mIsPremium && !isVip)
            AdsUtil.loadAdsNative(this);

        // When no "size" string extra is present, the freed amount is instead taken from
        // AppUtils.phoneBoost.
        String size_text = getIntent().getStringExtra("size");
        Animation alphaAnim = AnimationUtils.loadAnimation(this, R.anim.delay_anim);
        rocketImage = (ImageView) findViewById(R.id.clean_up_rocket);
        rocketImage.setBackgroundResource(R.drawable.anim_boost_done);
        cleanDoneIconContainer = (FrameLayout) findViewById(R.id.clean_up_done_icon_container);
        btDone = (TextView) findViewById(R.id.clean_up_tv_done);
        btDone.setOnClickListener(this);
        cleanDoneIconContainer.setOnClickListener(this);
        tvNotice = (TextView) findViewById(R.id.clean_up_done_tv_notice);
        tvResult = (TextView) findViewById(R.id.clean_up_done_tv_result);
        ivDone = (ImageView) findViewById(R.id.clean_done_iv_done);
        ivDoneAnim = AnimationUtils.loadAnimation(this, R.anim.ic_done_anim);
        ivGoneAnim = AnimationUtils.loadAnimation(this, R.anim.ic_gone_anim);
        getIntent().getBooleanExtra("extra_clean", false);

        if (no_boost) {
            tvResult.setText("Already Boosted!");
            setViewVisible();
        } else {
            if (size_text == null) {
                size_text = "" + AppUtils.phoneBoost(this, false);
            }


            tvResult.setText("Freed " + size_text + " MB RAM");

            // Only the normal path starts this animation, so the listener below reveals the views
            // only there; the no_boost path has already revealed them directly.
            rocketImage.startAnimation(alphaAnim);
            rocketAnimation = (AnimationDrawable) rocketImage.getBackground();
            rocketAnimation.start();
            alphaAnim.start();
        }
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewVisible();

            }
        });
        // Runs after the tap-triggered fade on the settings container, then removes that container
        // from the layout.
        ivGoneAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btSetting.setVisibility(View.GONE);

            }
        });
        // Shared by all four views that setViewVisible animates, so this listener drives the ad
        // step for all of them.
        ivDoneAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isFbAds picks which ad network is tried first, and the other is tried when the
                // first returns false. For example, with isFbAds true and no Facebook ad shown,
                // showAdsFull is tried next.
                if (!MainActivity.mIsPremium && !isVip && !no_boost)
                    if (MainActivity.isFbAds) {
                        if (!FbAdsUtil.showIntersititialAd())
                            AdsUtil.showAdsFull();
                    } else {
                        if (!AdsUtil.showAdsFull())
                            FbAdsUtil.showIntersititialAd();
                    }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.charge_boost_setting_container:
                btSetting.startAnimation(ivGoneAnim);
                break;

            case R.id.clean_up_tv_done:
            case R.id.clean_up_done_icon_container:
                finish();
                break;
        }
    }

    /**
     * Makes the result views visible and plays the same entry animation on each of them.
     */
    public void setViewVisible() {
        ivDone.setVisibility(View.VISIBLE);
        ivDone.startAnimation(ivDoneAnim);
        tvResult.setVisibility(View.VISIBLE);
        tvResult.startAnimation(ivDoneAnim);
        tvNotice.setVisibility(View.VISIBLE);
        tvNotice.startAnimation(ivDoneAnim);
        btDone.setVisibility(View.VISIBLE);
        btDone.startAnimation(ivDoneAnim);
    }

}
