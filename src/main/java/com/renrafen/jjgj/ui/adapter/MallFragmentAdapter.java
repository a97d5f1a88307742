/*
 * Backs a tabbed pager with a fixed list of fragments and tab titles, and remembers which fragment
 * is currently shown.
 */
package com.renrafen.jjgj.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MallFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private String[] mTabs;
    private Fragment currentFragment;//需要缓存当前的Fragment

    public MallFragmentAdapter(FragmentManager fm, List<Fragment> list, String[] mTabs) {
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
        // The page count comes from the titles, so the fragment list needs at least mTabs.length
        // entries, or getItem fails for the missing positions.
        return mTabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabs[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager calls this when the primary page changes, and getCurrentFragment returns null
        // until the first call.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
