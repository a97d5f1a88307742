/*
 * Builds a screen with a search box, a pop-up add menu and a two-page pager of shop and house
 * child fragments under a tab indicator. Data reaches the pages only through setFragmentData. The
 * search EditText goes to each page with code 0 when the pages are created. The submitted keyword
 * goes to the visible page with code 1. Every location fix sends code 3 to all pages. updateUI
 * retries until the view exists, then asks for location permission and starts location updates.
 */
package com.renrafen.jjgj.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.ui.activity.AddHouseResourseActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.NeighboarTopicPublishActivity;
import com.renrafen.jjgj.ui.activity.ShopLocatedActivity;
import com.renrafen.jjgj.ui.component.TabPagerTitleView;
import com.renrafen.jjgj.utils.LocationUtils;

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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 该界面已弃用
 */
@Deprecated
@ContentView(R.layout.fragment_life)
public class LifeFragment extends XUtilsBaseFragment {


    /**
     * Tab titles. Their order must match the order of fragmentList in initView, because tab index
     * i selects pager page i.
     */
    private static final String[] CHANNELS = new String[]{"周边商圈", "房屋租售"};
    public static final String TAG = "LifeFragment";
    @ViewInject(R.id.mi)
    private MagicIndicator mi;
    @ViewInject(R.id.vp)
    private ViewPager vp;
    @ViewInject(R.id.search_content)
    private EditText search_content;
    @ViewInject(R.id.menu)
    private View menu;
    private View rootView;
    /**
     * Arrays.asList gives a fixed-size list backed by CHANNELS. The navigator takes its tab count
     * from this list's size.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private boolean requestPermission = false;
    /**
     * Stays null until a search is submitted, and is set back to null when the box is emptied.
     */
    private String keyword = null;
    private LocationUtils locationUtils;
    private MainActivity mainActivity = null;
    private LifeFragmentPagerAdapter lifeFragmentPagerAdapter = null;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Typing does not update keyword. Only an empty box clears it, so a search takes effect
        // only through the IME search action.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                keyword = null;
            }
        }
    };

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled here. Returning true consumes it, and returning
            // false leaves any other action to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(search_content);
                String key = search_content.getText().toString();
                // An empty box is sent as an empty string rather than null, since this assignment
                // runs after the watcher has cleared the keyword.
                keyword = key;
                if (lifeFragmentPagerAdapter != null) {
                    ((XUtilsBaseFragment) lifeFragmentPagerAdapter.getItem(vp.getCurrentItem())).setFragmentData(1, keyword);
                }
                return true;
            }
            return false;
        }
    };

    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // getItem returns the instance held in the adapter's list, which instantiateItem keeps
            // in step with the live fragments, so code 3 reaches every current page whichever one
            // is visible.
            if (lifeFragmentPagerAdapter != null) {
                for (int i = 0; i < lifeFragmentPagerAdapter.getCount(); i++) {
                    XUtilsBaseFragment xUtilsBaseFragment = (XUtilsBaseFragment) lifeFragmentPagerAdapter.getItem(i);
                    xUtilsBaseFragment.setFragmentData(3);
                }

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG, "onCreateView: ");
        // The base class inflates the layout named in @ContentView and fills the @ViewInject
        // fields. initView relies on those fields, so it must run after this call.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast assumes the host is MainActivity. Any other host throws ClassCastException.
            mainActivity = (MainActivity) activity;
            locationUtils = LocationUtils.create(mainActivity, locationListener);

        }
        return rootView;

    }

    /**
     * Does nothing when locationUtils was never created because no activity was attached during
     * onCreateView.
     */
    private void starLocation() {
        if (locationUtils != null) {
            locationUtils.start();
        }
    }


    @Override
    public void updateUI() {
        // rootView is null until onCreateView has run. For example, a call made before that point
        // schedules another try 300 ms later through MainActivity's handler, and this repeats
        // until the view exists. With no activity attached, no retry is scheduled and the update
        // is dropped.
        if (rootView == null) {
            // rootView 第一次加载时，值为空时
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                activity.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                }, 300);
            }
        } else {
            updateData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        XLog.d("life onResume");
        // Hides the keyboard every time the screen comes back.
        KeyboardUtils.hideSoftInput(search_content);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        XLog.d(" setUserVisibleHint: " + isVisibleToUser);
    }


    private void updateData() {
        String permissions[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // The check passes only when both permissions are granted. Otherwise both are requested
        // together.
        if (!PermissionUtils.isGranted(permissions)) {
            PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    starLocation();
                }

                @Override
                public void onDenied() {

                }
            }).request();
        } else {
            starLocation();
        }
    }


    private void initView(View view) {
        setTitle(view, "生活");
        // The add button toggles the pop-up menu between shown and gone.
        setAddListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.getVisibility() == View.VISIBLE) {
                    menu.setVisibility(View.GONE);
                } else {
                    menu.setVisibility(View.VISIBLE);
                }
            }
        });

        // Fetched again from the inflated layout before any click can reach the toggle above.
        menu = view.findViewById(R.id.menu);
        // Clears focus so the search box does not take input focus and open the keyboard when the
        // view is built.
        search_content.clearFocus();
        menu.setVisibility(View.GONE);

        search_content.setOnEditorActionListener(onEditorActionListener);
        search_content.addTextChangedListener(textWatcher);

        List<XUtilsBaseFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new LifeShopFragment());
        fragmentList.add(new LifeHouseFragment());

        // Each page gets the search EditText under code 0 before the adapter is built. Pages the
        // FragmentManager recreates get it again in instantiateItem.
        for (XUtilsBaseFragment fragment : fragmentList) {
            fragment.setFragmentData(0, search_content);
        }

        lifeFragmentPagerAdapter = new LifeFragmentPagerAdapter(getChildFragmentManager(), fragmentList);

        vp.setAdapter(lifeFragmentPagerAdapter);
        // With the limit equal to the page count (2), both pages stay instantiated. This lets
        // location and search calls reach a page that is not on screen.
        vp.setOffscreenPageLimit(fragmentList.size());

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mDataList is never null here. It is set once from CHANNELS, so the count is
                // always 2.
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
                        // index is captured per title, so tapping tab i switches the pager to page
                        // i.
                        vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below (39 dp) instead of the
                // width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#000000"));
                indicator.setLineWidth(ConvertUtils.dp2px(39));
                indicator.setLineHeight(ConvertUtils.dp2px(3));
                return indicator;
            }
        });
        mi.setNavigator(commonNavigator);
        // Forwards pager scrolling and page selection to the indicator. Tab taps travel the other
        // way through vp.setCurrentItem.
        ViewPagerHelper.bind(mi, vp);


    }

    /**
     * xUtils binds clicks on these four ids to this method. Each branch hides the menu before
     * opening its screen.
     */
    @Event({R.id.add_topic, R.id.add_party, R.id.add_shop, R.id.publish_house})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // The two topic entries open the same publish screen and differ only in the boardSign
            // extra, 1 or 2.
            case R.id.add_topic:
                menu.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), NeighboarTopicPublishActivity.class);
                intent.putExtra("boardSign", 1);
                intent.putExtra("from", "LifeFragment");
                startActivity(intent);
                break;
            case R.id.add_party:
                menu.setVisibility(View.GONE);
                intent = new Intent(getActivity(), NeighboarTopicPublishActivity.class);
                intent.putExtra("boardSign", 2);
                intent.putExtra("from", "LifeFragment");
                startActivity(intent);
                break;
            case R.id.add_shop:
                menu.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), ShopLocatedActivity.class));
                break;
            case R.id.publish_house:
                menu.setVisibility(View.GONE);
                startActivity(new Intent(getActivity(), AddHouseResourseActivity.class));
                break;
        }
    }


    /**
     * Keeps its own list of page fragments, so entries can be replaced with the instances the
     * FragmentManager actually holds.
     */
    private class LifeFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<XUtilsBaseFragment> fragmentList = new ArrayList<>();

        public LifeFragmentPagerAdapter(FragmentManager fm, List<XUtilsBaseFragment> fragments) {
            super(fm);
            fragmentList.clear();
            // A null list leaves the adapter with zero pages.
            if (fragments != null) {
                fragmentList.addAll(fragments);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the held instance instead of a new one. FragmentPagerAdapter calls this
            // only when the FragmentManager has no fragment for the position.
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager restored rather than the
            // one in the list. Such a fragment never got the EditText, so it receives it here, and
            // the list entry is replaced so that later getItem calls for search and location reach
            // the live fragment.
            XUtilsBaseFragment fragment = (XUtilsBaseFragment) super.instantiateItem(container, position);
            if (fragment != fragmentList.get(position)) {
                fragment.setFragmentData(0, search_content);
                fragmentList.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixes the number of pages, which is 2 for the list built in initView.
            return fragmentList.size();
        }
    }

}
