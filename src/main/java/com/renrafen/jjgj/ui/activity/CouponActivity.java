/*
 * Shows coupons in two pager tabs. Tab 0 holds CouponLogFragment and tab 1 holds CouponFragment,
 * titled in CHANNELS order. A MagicIndicator with a CommonNavigator draws the tab titles and an
 * underline. ViewPagerHelper.bind keeps the indicator in step with page swipes, and a title tap
 * sets the pager page. The header's right button opens CouponInvalidActivity. Each time the screen
 * is created it also shows the inherited networkErrorDialog and calls finish(1500) on it.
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.ui.component.TabPagerTitleView;
import com.renrafen.jjgj.ui.fragment.CouponFragment;
import com.renrafen.jjgj.ui.fragment.CouponLogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

/**
 * 优惠券
 */

@ContentView(R.layout.activity_coupon)
public class CouponActivity extends XUtilsBaseActivity {

    /**
     * Title i labels fragment i in initViews, so both orders must change together.
     */
    private static final String[] CHANNELS = new String[]{"已领取", "可领取"};
    @ViewInject(R.id.mi)
    private MagicIndicator mi;
    @ViewInject(R.id.vp)
    private ViewPager vp;

    /**
     * Arrays.asList gives a fixed-size view over CHANNELS, so getCount is always 2 here.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private CouponFragmentPagerAdapter couponFragmentPagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("优惠券");
        initViews();
        networkErrorDialog.show();
        networkErrorDialog.finish(1500);
    }

    private void initViews() {
        List<XUtilsBaseFragment> fragments = new ArrayList<>();
        fragments.add(new CouponLogFragment());
        fragments.add(new CouponFragment());
        couponFragmentPagerAdapter = new CouponFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(couponFragmentPagerAdapter);
        // A limit of 2 with only two pages keeps both fragments alive, so switching tabs does not
        // recreate either one.
        vp.setOffscreenPageLimit(2);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabPagerTitleView titleView = new TabPagerTitleView(context);
                titleView.setText(mDataList.get(index));
                titleView.setNormalColor(Color.parseColor("#FF444444"));
                titleView.setSelectedColor(Color.BLACK);
                titleView.setTextSize(22);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 39dp line under the selected title, whatever the
                // title's width. The 2dp Y offset and the line sizes are converted from dp to
                // pixels.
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

        setHeaderRightListener("已失效", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(CouponInvalidActivity.class);
            }
        });
    }

    /**
     * Wraps a fixed list of fragment instances, where page position is the list index.
     */
    private class CouponFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<XUtilsBaseFragment> fragmentList = new ArrayList<>();

        /**
         * The given list is copied into fragmentList. A null list gives a pager with no pages.
         */
        public CouponFragmentPagerAdapter(FragmentManager fm, List<XUtilsBaseFragment> fs) {
            super(fm);
            fragmentList.clear();
            if (fs != null) {
                fragmentList.addAll(fs);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter only calls this when no fragment is already attached for the
            // position. After that the FragmentManager reuses its attached fragment.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }
}
