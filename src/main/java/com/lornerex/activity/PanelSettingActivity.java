/*
 * Hosts a pager of panel setting pages with a title, a back button and, for non-premium users, a
 * banner ad. The back button and the system back key both close it and then apply a slide-out
 * animation.
 */
package com.lornerex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.light.assistivetouch.R;
import com.lornerex.activity.fragment.PanelSettingPagerAdapter;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.util.AdsUtil;

public class PanelSettingActivity extends FragmentActivity {

    private PanelSettingPagerAdapter adapter;
    private ViewPager viewPager;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.panel_setting_layout_back_container:
                    finish();
                    // Runs right after finish, the same order onBackPressed uses.
                    ActivityAnim.slideOut(PanelSettingActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.slideOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_setting_activity_layout);
        // Premium state comes from a static field on MainActivity, so the banner is skipped only
        // when that flag is already set.
        if (!MainActivity.mIsPremium) {
            AdsUtil.loadAdsBanner(this);
        }
        viewPager = (ViewPager) findViewById(R.id.setting_layout_viewpager);
        adapter = new PanelSettingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        ((RelativeLayout) findViewById(R.id.panel_setting_layout_back_container))
                .setOnClickListener(onClickListener);
        setTextFont();
    }

    /**
     * Makes the pager rebuild its pages; it does nothing before onCreate creates the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTextFont() {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        // The typeface comes from a static field on MainActivity that is shared across screens.
        tv.setTypeface(MainActivity.type_Roboto_Medium);
    }

}
