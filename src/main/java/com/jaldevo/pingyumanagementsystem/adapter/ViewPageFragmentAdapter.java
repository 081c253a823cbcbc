/*
 * Pages a ViewPager through a fixed list of fragments with matching tab titles, where
 * titles.get(i) labels fragments.get(i).
 */
package com.jaldevo.pingyumanagementsystem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的Fragment适配器
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public ViewPageFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each instance is reused afterwards.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments, so titles needs at least as many entries.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
