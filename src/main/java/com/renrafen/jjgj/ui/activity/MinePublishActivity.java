/*
 * Shows the user's own posts on three pages, with a MagicIndicator tab strip bound to a ViewPager.
 * initView builds the fragment list and hands it to the pager adapter, which copies it. It then
 * builds a CommonNavigator whose titles come from CHANNELS and whose title clicks move the pager.
 * ViewPagerHelper.bind keeps the indicator's position and selection in step with the pager. Titles
 * and fragments are matched only by list order.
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
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.ui.component.TabPagerTitleView;
import com.renrafen.jjgj.ui.fragment.MyPublishActivityDinnerFragment;
import com.renrafen.jjgj.ui.fragment.MyPublishHouseFragment;
import com.renrafen.jjgj.ui.fragment.MyPublishNeighboarFragment;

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

@ContentView(R.layout.activity_mine_publish)
public class MinePublishActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.vp)
    private ViewPager vp;
    @ViewInject(R.id.mi)
    private MagicIndicator mi;

    private MinePublishFragmentPagerAdapter minePublishFragmentPagerAdapter;

    /**
     * Tab titles, index-aligned with mFragments: entry 0 labels MyPublishHouseFragment, 1 the
     * neighbour fragment, 2 the activity fragment. Adding a page needs an entry in both.
     */
    private static final String[] CHANNELS = new String[]{"租售房源", "邻里话题", "活动聚会"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private List<XUtilsBaseFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的发布");
        initView();
        initData();
    }

    private void initView() {
        // Clearing first keeps the list at three entries even if initView runs again.
        mFragments.clear();

        mFragments.add(new MyPublishHouseFragment());
        mFragments.add(new MyPublishNeighboarFragment());
        mFragments.add(new MyPublishActivityDinnerFragment());

        // The adapter copies mFragments into its own list, so later changes to mFragments do not
        // reach the pager.
        minePublishFragmentPagerAdapter = new MinePublishFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        vp.setAdapter(minePublishFragmentPagerAdapter);
        // A limit of 3 covers every page, so all three fragments stay loaded while switching.
        vp.setOffscreenPageLimit(3);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count comes from mDataList, not the fragment list, so the two must
                // stay the same length.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabPagerTitleView commonPagerTitleView = new TabPagerTitleView(context);
                commonPagerTitleView.setText(mDataList.get(index));
                commonPagerTitleView.setNormalColor(Color.parseColor("#FF444444"));
                commonPagerTitleView.setSelectedColor(Color.BLACK);
                commonPagerTitleView.setTextSize(22);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final so each title's click jumps to its own page.
                        vp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 39dp width set below rather than
                // matching the title width; the line is 3dp tall and offset by 2dp.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#000000"));
                indicator.setLineWidth(ConvertUtils.dp2px(39));
                indicator.setLineHeight(ConvertUtils.dp2px(3));
                return indicator;
            }
        });
        mi.setNavigator(commonNavigator);
        // After binding, pager scrolls and page changes drive the indicator and title selection.
        ViewPagerHelper.bind(mi, vp);
    }

    private void initData() {
        // Starts on the first page, the listings tab.
        vp.setCurrentItem(0);
    }


    /**
     * Serves fragments from its own copied list, so the page count is fixed when the adapter is
     * built.
     */
    private class MinePublishFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<XUtilsBaseFragment> fragmentList = new ArrayList<>();

        public MinePublishFragmentPagerAdapter(FragmentManager fm, List<XUtilsBaseFragment> mFragments) {
            super(fm);
            fragmentList.clear();
            // A null list leaves the adapter with zero pages.
            if (mFragments != null) {
                fragmentList.addAll(mFragments);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for each position; positions stay below getCount.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
