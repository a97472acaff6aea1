/*
 * Feeds a ViewPager from a growing list of PagerInfo entries; each addPager appends a page and
 * notifies the pager so it shows at once. A position maps straight to a list index for both the
 * fragment and the tab title, and pages are only ever added.
 */
package com.app.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over fragments added one by one with their titles.
 */
public class PersonalInfosFragmentAdapter extends FragmentPagerAdapter {

    private final List<PagerInfo> pagers = new ArrayList<PagerInfo>();

    public PersonalInfosFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addPager(PagerInfo pagerInfo) {
        pagers.add(pagerInfo);
        // ViewPager throws if the adapter's count changes without this notify.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment instance is returned each time; FragmentPagerAdapter calls getItem
        // only when it has no fragment for the position yet.
        return pagers.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pagers.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagers.get(position).title;
    }

    /** One page: its title and its fragment, which gets the args as its arguments. */
    public static class PagerInfo {
        private final String title;
        private final Fragment fragment;

        public PagerInfo(String title, Fragment fragment, Bundle args) {
            this.title = title;
            this.fragment = fragment;
            // setArguments fails on a fragment already added to a manager, so a PagerInfo must be
            // built before its fragment is added anywhere.
            fragment.setArguments(args);
        }
    }
}
