/*
 * Builds a local-mall screen with four shortcut items and two tabbed pages in a ViewPager, all
 * wired once in initView from onCreateView while rootView is still null. Tapping a shortcut shows
 * a shared MiniProgramDialog that onClick sets up with a title and a confirm action for that item.
 * Confirming calls jumpMiniProgram, which packs an original username and an optional path into
 * JSON, wraps them in an Appconfig for JumpManager.jump and then dismisses the dialog. Tab labels
 * are custom views from getTabView, and updateTabTextView switches their size, weight and color on
 * selection. Pull-to-refresh is switched off.
 */
package com.renrafen.jjgj.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.ui.adapter.BusinessFragmentAdapter;
import com.renrafen.jjgj.ui.scroll.NestedScrollLayout;
import com.renrafen.jjgj.widget.BusinessItemLocalMall;
import com.renrafen.jjgj.widget.MiniProgramDialog;

import java.util.ArrayList;
import java.util.List;

public class MallLocalFragment extends XUtilsBaseFragment implements View.OnClickListener{

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout layout_search;
    private LinearLayout layout_content_view;
    private NestedScrollLayout nestedLayout;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * onClick is registered on these four items only, so its switch covers every id that can reach
     * it.
     */
    private BusinessItemLocalMall mall_drive,mall_film,mall_airplane,mall_fun;

    public MallLocalFragment(){}

    /**
     * Created together with rootView and reused for every shortcut tap.
     */
    private MiniProgramDialog miniProgramDialog;
    // 定义父布局，防止由于多次调用OnCreateView造成的重复添加
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating, wiring and creating the dialog happen once; later calls return the cached
        // tree unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mall_local_layout, container, false);
            initView(rootView);
            miniProgramDialog = new MiniProgramDialog(getActivity());
        }
        return rootView;
    }

    /**
     * Measures with UNSPECIFIED specs, so the view reports its wanted size with no parent limit;
     * the result is width at index 0 and height at index 1, in pixels.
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
     * Returns 0 when the platform has no status_bar_height dimension, because getIdentifier then
     * yields 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void initView(View rootView) {
        layout_search = (LinearLayout) rootView.findViewById(R.id.layout_search);
        layout_content_view = (LinearLayout) rootView.findViewById(R.id.layout_content_view);
        nestedLayout = (NestedScrollLayout) rootView.findViewById(R.id.nestedLayout);
        swipe_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        mall_fun = (BusinessItemLocalMall)rootView.findViewById(R.id.mall_fun);
        mall_film = (BusinessItemLocalMall)rootView.findViewById(R.id.mall_film);
        mall_drive = (BusinessItemLocalMall)rootView.findViewById(R.id.mall_drive);
        mall_airplane = (BusinessItemLocalMall)rootView.findViewById(R.id.mall_airplane);

        // All four clicks go to this fragment's onClick, which picks the action by view id.
        mall_fun.setOnClickListener(this);
        mall_film.setOnClickListener(this);
        mall_drive.setOnClickListener(this);
        mall_airplane.setOnClickListener(this);

        // With the layout disabled, the pull gesture starts no refresh; if a refresh is started
        // some other way, the listener below only stops the spinner on the next queue pass.
        swipe_refresh_layout.setEnabled(false);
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




        tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // The loops below run for 2 indices, so this array must hold at least two titles.
        String[] tabPageTitle = {"金街优选","金街商家"};
        List<Fragment> fragmentList = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabPageTitle[i]);
            tab.setCustomView(getTabView(i, tabPageTitle));
            tabLayout.addTab(tab);
            // Index 0 gets a TabFragmentYouXuan page and index 1 a TabFragmentShangJia page, in
            // the same order as the titles.
            if(i == 0){
                fragmentList.add(TabFragmentYouXuan.newInstance(tabPageTitle[i]));
            }else if(i == 1){
                fragmentList.add(TabFragmentShangJia.newInstance(tabPageTitle[i]));
            }else{
                fragmentList.add(TabFragmentYouXuan.newInstance(tabPageTitle[i]));
            }
        }


        BusinessFragmentAdapter businessFragmentAdapter = new BusinessFragmentAdapter(getChildFragmentManager(), fragmentList, tabPageTitle);
        viewPager.setAdapter(businessFragmentAdapter);
        // Rebuilding the tabs from the adapter discards the custom views set in the loop above, so
        // the next loop attaches them again.
        tabLayout.setupWithViewPager(viewPager, false);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(i,tabPageTitle));
        }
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

        // If tab 0 is already current, select() fires only onTabReselected, which changes nothing,
        // so the loop below applies the starting styles directly: selected for tab 0 and
        // unselected for tab 1.
        tabLayout.getTabAt(0).select();
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                updateTabTextView(tabLayout.getTabAt(0), true);
            } else {
                updateTabTextView(tabLayout.getTabAt(i), false);
            }
        }
    }

    /**
     * Switches the label between 23dp bold in tab_mall_selected and 20dp regular in
     * tab_mall_unselected; the tab's custom view must come from tab_local_custom, or the label
     * lookup fails.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelected) {
        LinearLayout layout_tab = (LinearLayout) tab.getCustomView().findViewById(R.id.layout_tab);
        TextView tv_tab_label = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_label);
        if (isSelected) {

            // Sizes in dip, unlike sp, do not follow the user's font-scale setting.
            tv_tab_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23.0f);

            tv_tab_label.getPaint().setTypeface(Typeface.DEFAULT_BOLD);

            tv_tab_label.setTextColor(ContextCompat.getColor(getContext(),R.color.tab_mall_selected));
        } else {

            tv_tab_label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            tv_tab_label.getPaint().setTypeface(Typeface.DEFAULT);

            tv_tab_label.setTextColor(ContextCompat.getColor(getContext(),R.color.tab_mall_unselected));
        }
    }

    /**
     * Inflating with a null parent ignores the root's XML layout params; position must be a valid
     * index into tabPageTitle.
     */
    private View getTabView(int position,String[] tabPageTitle) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_local_custom, null);
        TextView tv_tab_label = (TextView) view.findViewById(R.id.tv_tab_label);
        tv_tab_label.setText(tabPageTitle[position]);
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("shopRepository","onResume()");
    }

    /**
     * The dialog is shown first, and initData then gives it this item's title and confirm action;
     * each action calls jumpMiniProgram and then dismisses the dialog.
     */
    @Override
    public void onClick(View v) {
        // Recreates the dialog when it is still null before showing it.
        if(miniProgramDialog == null){
            miniProgramDialog = new MiniProgramDialog(getActivity());
        }
        miniProgramDialog.show();
        switch (v.getId()){
            case R.id.mall_airplane:
                miniProgramDialog.initData("飞猪", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each confirm action passes a fixed target id and path, and the path with
                        // its query string is used exactly as written.
                        jumpMiniProgram("gh_e4c5d4d5bc2f","pages/home/index?currentTab=train&fpid=FPID_PLACEHOLDER&ttid=TTID_PLACEHOLDER&fpsid=PROMOTER_ID_PLACEHOLDER");

                        miniProgramDialog.dismiss();
                    }
                });
                break;
            case R.id.mall_drive:
                miniProgramDialog.initData("滴滴出行", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        jumpMiniProgram("gh_7a5c4141778f","/pages/index/index?scene=SCENE_PLACEHOLDER&source_id=PROMOTER_ID_PLACEHOLDER");

                        miniProgramDialog.dismiss();
                    }
                });
                break;
            case R.id.mall_film:
                miniProgramDialog.initData("特惠影票", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        jumpMiniProgram("gh_87b858b8b89d","/pages/movie/cinemas?pub_id=PUB_ID_PLACEHOLDER&sid=SID_PLACEHOLDER&source=jutuike");

                        miniProgramDialog.dismiss();
                    }
                });
                break;
            case R.id.mall_fun:
                miniProgramDialog.initData("云街", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpMiniProgram("gh_23d211913a8e","pages/shop/cps/index?sn=SN_PLACEHOLDER");
                        miniProgramDialog.dismiss();
                    }
                });
                break;
        }
    }
    /**
     * path must not be null, because equals is called on it; an empty path leaves the param's path
     * unset, while the username is always set.
     */
    private void jumpMiniProgram(String username,String path) {
        JumpManager.MiniAppParam miniAppParam = new JumpManager.MiniAppParam();
        miniAppParam.setOriginalUsername(username);
        if(!path.equals("")){
            miniAppParam.setPath(path);
        }
        // The param object is serialized to JSON and travels as the params argument of the
        // Appconfig below, alongside the type string mini_app.
        String params = GsonUtils.toJson(miniAppParam);
        // Every constructor argument except params is the same on each call, so only the JSON
        // differs between the four shortcuts.
        Appconfig appconfig = new Appconfig(0, "消息", "", 0, 3, "http://assets.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", params, null);
        JumpManager.jump(appconfig, getActivity());
    }
}
