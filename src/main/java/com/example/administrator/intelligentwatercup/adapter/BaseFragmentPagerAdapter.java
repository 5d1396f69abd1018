/*
 * Feeds a view pager from two caller-owned lists read by index: position i yields fragment i and
 * title i, and the page count comes from the fragment list alone.
 */
package com.example.administrator.intelligentwatercup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a tabbed screen: fragment i is shown under title i (the tabs read getPageTitle).
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragment;
    private List<String> mTitleList;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragment, List<String> mTitleList) {
        super(fm);
        this.mFragment = mFragment;
        this.mTitleList = mTitleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragment.get(position);
    }

    @Override
    public int getCount() {
        return mFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException when the title list is shorter than the fragment list,
        // because getCount never looks at it.
        return mTitleList.get(position);
    }
}
