/*
 * Serves a caller-built list of fragments to a pager. The list is held, not copied, so the
 * caller's changes to it show up in getCount and getItem directly. FragmentPagerAdapter calls
 * getItem only for a position it has no fragment for yet.
 */
package com.welnoto.classcard.widgets.newbanner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments.
 */
public class AdapterViewPager extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public AdapterViewPager(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
