/*
 * Serves a fixed set of fragments as tabbed pager pages, titling each page from the matching entry
 * of mTabs and remembering whichever fragment the pager last made primary.
 */
package com.renrafen.jjgj.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class BusinessFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private Fragment currentFragment;
    private String[] mTabs;

    public BusinessFragmentAdapter(FragmentManager fm, List<Fragment> list, String[] mTabs) {
        super(fm);
        this.list = list;
        this.mTabs = mTabs;

    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }


    @Override
    public int getCount() {
        // The page count comes from the titles, so the fragment list must hold at least as many
        // entries as mTabs has.
        return mTabs.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs[position];
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Recorded before delegating; getCurrentFragment returns null until the pager first calls
        // this.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }


    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
