package com.renrafen.jjgj.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 主页各 Tab 的 Fragment 分页：页数即 Fragment 个数，页面无标题；getCurrentFragment 见 MallFragmentAdapter
 */
public class HomeFragmentAdapter extends MallFragmentAdapter {

    public HomeFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        // One null title per fragment keeps the title count equal to the page count.
        super(fm, list, new String[list.size()]);
    }
}
