/*
 * Builds a points-mall screen from one inflated layout: a pull-to-refresh container, a two-column
 * grid of six ranked products, a horizontal row of ten activity cards and four tabbed pages in a
 * ViewPager. All wiring happens once, in initView, which onCreateView calls only while rootView is
 * still null, so views and adapters persist across later onCreateView calls. Both lists are filled
 * from fixed values built by addTestData and addIntegralActivityTestData. Tab labels are custom
 * views from getTabView, and a selection listener restyles them through updateTabTextView.
 */
package com.renrafen.jjgj.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.entity.GoodSellerProductModel;
import com.renrafen.jjgj.entity.IntegralActivityModel;
import com.renrafen.jjgj.ui.adapter.BusinessFragmentAdapter;
import com.renrafen.jjgj.ui.adapter.GoodSellerProductsAdapter;
import com.renrafen.jjgj.ui.adapter.IntegralActivitiesAdapter;
import com.renrafen.jjgj.ui.scroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.List;

public class MallIntegralFragment extends XUtilsBaseFragment implements View.OnClickListener {

    private LinearLayout layout_content_view;
    private NestedScrollLayout nestedLayout;
    private LinearLayout layout_search;



    private SwipeRefreshLayout swipe_refresh_layout;
    private RecyclerView recycleViewExchange;
    private RecyclerView recycleView_integral_activities;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    // 定义父布局，防止由于多次调用OnCreateView造成的重复添加
    private View rootView;

    public MallIntegralFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because rootView outlives view destruction, a second onCreateView returns the same tree
        // with its adapters and listeners intact instead of inflating and wiring a fresh one, so
        // initView runs at most once per fragment instance.
        if (rootView == null) {
            // Passing false lets the container supply layout params while the fragment machinery,
            // not inflate, attaches the view.
            rootView = inflater.inflate(R.layout.mall_integral_layout, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Appends six products ranked 1 to 6 to the caller's list and returns that same list, so the
     * caller can build a list and pass it straight into an adapter constructor; the list passed in
     * is mutated, not copied.
     */
    private List<GoodSellerProductModel> addTestData(List<GoodSellerProductModel> goodSellerProductModels) {
        GoodSellerProductModel model = new GoodSellerProductModel();
        model.setRank(1);
        model.setGoodName("LEXON折叠雨伞");
        goodSellerProductModels.add(model);
        GoodSellerProductModel model1 = new GoodSellerProductModel();
        model1.setRank(2);
        model1.setGoodName("BULL公年新国籍插座");
        goodSellerProductModels.add(model1);
        GoodSellerProductModel model2 = new GoodSellerProductModel();
        model2.setRank(3);
        model2.setGoodName("七匹狼男士皮带");
        goodSellerProductModels.add(model2);
        GoodSellerProductModel model3 = new GoodSellerProductModel();
        model3.setRank(4);
        model3.setGoodName("米科技空气炸锅MFOE");
        goodSellerProductModels.add(model3);
        GoodSellerProductModel model4 = new GoodSellerProductModel();
        model4.setRank(5);
        model4.setGoodName("IPHONE蓝牙耳机");
        goodSellerProductModels.add(model4);
        GoodSellerProductModel model5 = new GoodSellerProductModel();
        model5.setRank(6);
        model5.setGoodName("美旅箱包");
        goodSellerProductModels.add(model5);
        return goodSellerProductModels;
    }

    /**
     * Appends ten entries, each built by getModel with the same name and mark, to the given list
     * and returns the same list object.
     */
    private List<IntegralActivityModel> addIntegralActivityTestData(List<IntegralActivityModel> goodSellerProductModels) {
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        goodSellerProductModels.add(getModel("50分乐翻倍","5000积分"));
        return goodSellerProductModels;
    }

    /**
     * Only the name and mark are set; every other field keeps whatever default the model class
     * gives it.
     */
    private IntegralActivityModel getModel(String integralActivityName, String mark) {
        IntegralActivityModel mode = new IntegralActivityModel();
        mode.setIntegralActivityName(integralActivityName);
        mode.setMark(mark);
        return mode;
    }

    /**
     * Measures with an UNSPECIFIED spec of size 0 in both directions, so the view reports the size
     * it wants with no parent limit, even before layout; the result holds width at index 0 and
     * height at index 1, in pixels.
     */
    public int[] unDisplayViewSize(View view) {
        int[] unDisplayViewSize = new int[2];
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 通知View自己计算大小
        view.measure(width, height);
        int mViewHeight = view.getMeasuredHeight();
        int mViewWidth = view.getMeasuredWidth();
        unDisplayViewSize[0] = mViewWidth;
        unDisplayViewSize[1] = mViewHeight;
        return unDisplayViewSize;
    }

    /**
     * getIdentifier returns 0 when the platform has no status_bar_height dimension, so the method
     * then returns 0 instead of throwing; otherwise the dimension is converted to whole pixels for
     * the current display.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Each view looked up here and used afterwards must exist in the layout, since none of the
     * lookups is checked for null.
     */
    private void initView(View rootView) {
        layout_content_view = (LinearLayout) rootView.findViewById(R.id.layout_content_view);
        nestedLayout = (NestedScrollLayout) rootView.findViewById(R.id.nestedLayout);
        layout_search = (LinearLayout) rootView.findViewById(R.id.layout_search);
        layout_search.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        // Refresh reloads nothing: the listener only posts setRefreshing(false), so the spinner
        // started by the gesture stops on the next pass of the message queue.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
            }
        });

        recycleViewExchange = (RecyclerView) rootView.findViewById(R.id.recycleViewExchange);
        // Two spans per row, so the six products lay out as three rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycleViewExchange.setLayoutManager(gridLayoutManager);
        List<GoodSellerProductModel> goodSellerProductModels = new ArrayList<>();
        GoodSellerProductsAdapter goodSellerProductsAdapter = new GoodSellerProductsAdapter(getActivity(),addTestData(goodSellerProductModels));
        recycleViewExchange.setAdapter(goodSellerProductsAdapter);

        recycleView_integral_activities = rootView.findViewById(R.id.recycleView_integral_activities);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Horizontal orientation makes the ten activity cards scroll sideways inside the vertical
        // page.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView_integral_activities.setLayoutManager(linearLayoutManager);

        List<IntegralActivityModel> integralActivityModels = new ArrayList<>();
        IntegralActivitiesAdapter integralActivitiesAdapter = new IntegralActivitiesAdapter(getActivity(),addIntegralActivityTestData(integralActivityModels));
        recycleView_integral_activities.setAdapter(integralActivitiesAdapter);


        tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // The loop below runs for 4 indices, so this array must hold at least four titles or
        // indexing throws.
        String[] tabPageTitle = {"0-1000积分","1001-2000积分","2001-3000积分","3001-4000积分"};
        List<Fragment> fragmentList = new ArrayList<>();
        // Removes any tabs declared in the layout XML so that only the four built here remain.
        tabLayout.removeAllTabs();
        for (int i = 0; i < 4; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabPageTitle[i]);
            tab.setCustomView(getTabView(i, tabPageTitle));
            tabLayout.addTab(tab);
            // Page order follows tab order: tab i and page i share the title tabPageTitle[i].
            fragmentList.add(TabFragmentYouXuan.newInstance(tabPageTitle[i]));
        }
        tabLayout.getTabAt(0).select();
        BusinessFragmentAdapter businessFragmentAdapter = new BusinessFragmentAdapter(getChildFragmentManager(), fragmentList, tabPageTitle);
        viewPager.setAdapter(businessFragmentAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page count and titles, which
        // drops the custom views set in the loop above; false stops it from rebuilding them again
        // when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // Re-attaches a label view to each rebuilt tab; updateTabTextView needs it, because it
        // calls getCustomView without a null check.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i,tabPageTitle));
        }
        // Tabs are restyled only when the selection changes; reselecting the current tab leaves
        // its look as it is.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
    }

    /**
     * The tab must carry a view inflated from tab_custom, which holds both layout_tab and
     * tv_tab_label; the selected state pairs colorOrangeSelected with shape_gruanted, and the
     * unselected state pairs colorOrangeUnSelect with shape_white_circle.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelected) {
        LinearLayout layout_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.layout_tab);
        TextView tv_tab_label = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_label);
        if (isSelected) {
            tv_tab_label.setTextColor(ContextCompat.getColor(getContext(),R.color.colorOrangeSelected));
            layout_tab.setBackgroundResource(R.drawable.shape_gruanted);
        } else {
            tv_tab_label.setTextColor(ContextCompat.getColor(getContext(),R.color.colorOrangeUnSelect));
            layout_tab.setBackgroundResource(R.drawable.shape_white_circle);
        }
    }

    /**
     * Inflating with a null parent ignores the root's XML layout params, so the tab sizes the view
     * itself; position must be a valid index into tabPageTitle.
     */
    private View getTabView(int position,String[] tabPageTitle) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_custom, null);
        TextView tv_tab_label = (TextView) view.findViewById(R.id.tv_tab_label);
        tv_tab_label.setText(tabPageTitle[position]);
        return view;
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }



}
