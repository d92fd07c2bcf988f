package com.calbenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One pager page per fragment of the given list. The list is kept, not copied, so fragments added
 * to it before the adapter is set on the pager are shown.
 */
public class ViewPagerAdapder extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ViewPagerAdapder(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
