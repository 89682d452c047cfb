/*
 * Feeds a ViewPager from two lists filled together, one of fragments and one of tab titles.
 */
package com.belnetia.laxmiliveclubgames.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter for the betting and history tabs: one fragment per tab, titled for the TabLayout.
 */
public class MyBettingsTabAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public MyBettingsTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds to both lists at once, so position i names the same tab in getItem and getPageTitle;
     * tabs appear in the order of the calls.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The tab count is the number of addFragment calls.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
