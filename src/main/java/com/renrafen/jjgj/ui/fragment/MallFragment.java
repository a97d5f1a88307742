/*
 * Builds the mall screen: a TabLayout with custom text tabs bound to a ViewPager of the local and
 * integral mall fragments. The root view is inflated and set up only once and then returned on
 * later view creations. Setup sets custom tab views, binds the pager, sets the tab views again
 * because binding rebuilds the tabs, and then styles tab 0 as selected. The selected tab shows
 * larger bold text in place of an indicator line.
 */
package com.renrafen.jjgj.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.ui.adapter.MallFragmentAdapter;

import java.util.ArrayList;

/**
 * 商城
 */
public class MallFragment extends XUtilsBaseFragment implements View.OnClickListener {
    private View rootView;
    private TabLayout tabLayoutMall;
    private ViewPager viewPagerMall;
    private LinearLayout layout_top;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up only the first time; later calls return the same root,
        // so the tab and pager setup is not repeated.
        if(rootView == null) {
            View layout = inflater.inflate(R.layout.mall_fragment,container,false);
            initView(layout);
            rootView = layout;
        }
        return rootView;
    }

    private void initView(View layout) {
        layout_top = (LinearLayout)layout.findViewById(R.id.layout_top);

        tabLayoutMall = (TabLayout)layout.findViewById(R.id.tabLayoutMall);
        viewPagerMall = (ViewPager)layout.findViewById(R.id.viewPagerMall);

		// One title is given to both the tabs and the pager adapter.
		String[] titles = new String[1];
		titles[0] = "商城";

        for (int i = 0; i < titles.length; i++) {
            tabLayoutMall.getTabAt(i).setCustomView(getTabView(i, titles));
        }
        // A zero-height indicator hides the underline; updateTabTextView shows selection through
        // text size and weight instead.
        tabLayoutMall.setSelectedTabIndicatorHeight(0);
        tabLayoutMall.getTabAt(0).select();

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MallLocalFragment());
		fragments.add(new MallIntegralFragment());

        MallFragmentAdapter adapter = new MallFragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPagerMall.setAdapter(adapter);
        //把tabLayoutMall与viewPagerMall联系在一起
        tabLayoutMall.setupWithViewPager(viewPagerMall, false);
        for (int i = 0; i < titles.length; i++) {
            tabLayoutMall.getTabAt(i).setCustomView(getTabView(i, titles));
        }
        tabLayoutMall.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tab 0 is normally already selected after binding, so this select() may not fire
        // onTabSelected; the loop below applies the styles itself.
        tabLayoutMall.getTabAt(0).select();

        for (int i = 0; i < titles.length; i++) {
            if (i == 0){
                updateTabTextView(tabLayoutMall.getTabAt(0), true);
            } else {
                updateTabTextView(tabLayoutMall.getTabAt(i), false);
            }
        }
    }

    /**
     * 创建tab的自定义视图
     */
    private View getTabView(int i, String[] titles){
        // Inflated without a parent; the TabLayout attaches it when it becomes the tab's custom
        // view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_mall_custom, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tab_label);
        tv.setText(titles[i]);
        return view;
    }

    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        // Relies on getTabView having set the custom view; a tab without one has no label to
        // restyle.
        View view = tab.getCustomView();
        TextView tv = (TextView) view.findViewById(R.id.tv_tab_label);
        if (selected) {
            // Selected tabs use 26 dp bold text, and unselected ones go back to 23 dp regular.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            tv.getPaint().setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
