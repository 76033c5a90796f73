package com.lornerex.activity.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two pages: the popup's main grid and its settings grid. After a change every page is rebuilt.
 */
public class PanelSettingPagerAdapter extends FragmentPagerAdapter {
    private static final String[] LISTS = {"list_main", "list_setting"};

    public PanelSettingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return PanelSettingFragment.newInstance(LISTS[position]);
    }

    @Override
    public int getCount() {
        return LISTS.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
