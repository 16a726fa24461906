/*
 * Feeds a ViewPager from a list of fragments: page n is fragments.get(n), and the page count is
 * the list size.
 */
package com.exam.hnxny.enterprise.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Pages of a ViewPager, one fragment each. */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public FragmentAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        // The list is held as passed, so later changes to it change the pages the adapter reports.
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
