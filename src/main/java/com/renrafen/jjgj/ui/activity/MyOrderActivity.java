/*
 * Shows orders in five tabs. A MagicIndicator tab strip is bound to a ViewPager, and each page is
 * a MyOrderFragment given the status from ORDERSTATUS_ARRAY at the same index. Tapping a tab title
 * moves the pager, and ViewPagerHelper.bind keeps the indicator in step with swipes.
 * OrderFragmentPagerAdapter keeps one fragment per position.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.ui.component.TabPagerTitleView;
import com.renrafen.jjgj.ui.fragment.MyOrderFragment;

import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.mi)
    private MagicIndicator mi;
    @ViewInject(R.id.vp)
    private ViewPager vp;

    /**
     * These are parallel arrays: tab i's title labels the page whose fragment receives
     * ORDERSTATUS_ARRAY[i], so "待支付" maps to status 1. The tab count comes from the names and the
     * page count from the statuses, so both arrays must stay the same length.
     */
    private static final String[] ORDERSTATUS_NAME_ARRAY = {"全部", "待支付", "待发货", "待收货", "已完成"};
    private static final int[] ORDERSTATUS_ARRAY = {0, 1, 2, 3, 4};

    private OrderFragmentPagerAdapter orderFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的订单");
        initView();
        initTab();
        initData();
    }

    private void initView() {
        orderFragmentPagerAdapter = new OrderFragmentPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(orderFragmentPagerAdapter);
        // A limit of 10 exceeds the five pages, so every page stays alive once created instead of
        // being torn down when it scrolls away.
        vp.setOffscreenPageLimit(10);
    }

    private void initTab() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return ORDERSTATUS_NAME_ARRAY.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabPagerTitleView titleView = new TabPagerTitleView(context);
                titleView.setText(ORDERSTATUS_NAME_ARRAY[index]);

                titleView.setNormalColor(Color.parseColor("#FF444444"));
                titleView.setSelectedColor(Color.parseColor("#000000"));
                titleView.setTextSize(22);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the click listener can capture it; each title moves
                        // the pager to its own page.
                        vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY with a 39dp line width gives the underline a fixed width whatever
                // the title's length. It is drawn 3dp thick and offset 2dp in y.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#000000"));
                indicator.setLineWidth(ConvertUtils.dp2px(39));
                indicator.setLineHeight(ConvertUtils.dp2px(3));
                return indicator;
            }
        });

        mi.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mi, vp);
    }

    private void initData() {
    }

    // 缓存Fragment
    private class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps the fragment made for each position, so repeated getItem calls for a position
         * return the same instance.
         */
        private Map<Integer, MyOrderFragment> fragmentMap = new HashMap<>();

        public OrderFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentMap.get(position) != null) {
                return fragmentMap.get(position);
            }

            // Positions past the status array get null. The pager never asks for them, because
            // getCount returns that array's length.
            if (position >= ORDERSTATUS_ARRAY.length) {
                return null;
            }

            MyOrderFragment myOrderFragment = new MyOrderFragment();
            Bundle bundle = new Bundle();
            // Each page's fragment receives its status under the key "orderStatus" before it is
            // cached.
            bundle.putInt("orderStatus", ORDERSTATUS_ARRAY[position]);

            myOrderFragment.setArguments(bundle);
            fragmentMap.put(position,myOrderFragment);

            return myOrderFragment;
        }

        @Override
        public int getCount() {
            return ORDERSTATUS_ARRAY.length;
        }

    }
}
