/*
 * Shows the boards of one board kind as tabs over a pager, with one topic fragment per board. The
 * kind comes from the "boardSign" extra. onCreate sets the title and then runs initView, which
 * wires the add button and attaches an empty pager adapter. It then runs initData, which loads the
 * boards, fills the shared bbsBoards list, builds the tab strip and adds the pages. When the
 * publish or detail screen returns with data, the activity reloads the page whose board id matches
 * the returned board and also the page of any board with a negative id. It does this through the
 * adapter's position-to-fragment map.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ConvertUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.NeighboarRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.component.TabPagerTitleView;
import com.renrafen.jjgj.ui.fragment.NeighboarTopicFragment;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

@ContentView(R.layout.activity_neighboar_topic)
public class NeighboarTopicActivity extends XUtilsBaseActivity {

    /**
     * Board kind sent with the board request and passed to each fragment and to the publish
     * screen; 1 picks the topic title, any other value the gathering title.
     */
    private int boardSign = 1;

    @ViewInject(R.id.mi)
    private MagicIndicator mi;
    @ViewInject(R.id.vp)
    private ViewPager vp;

    private NeighboarRepository neighboarRepository;

    private BoardFragmentPagerAdapter boardFragmentPagerAdapter = null;
    /**
     * Boards from the last successful load; the tab adapter, the add-button check and the publish
     * intent all read this same list object.
     */
    private ArrayList<BbsBoard> bbsBoards = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        neighboarRepository = new NeighboarRepository();
        // Defaults to 1 when the extra is missing.
        boardSign = getIntent().getIntExtra("boardSign",1);
        if(boardSign == 1){
            setTitle("邻里话题");
        }else{
            setTitle("活动聚餐");
        }
        // initView must run first: the load callback in initData adds pages to the adapter that
        // initView creates.
        initView();
        initData();
    }

    private void initView() {
        setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks publishing until a load has succeeded with code 0 and a non-empty list.
                if(bbsBoards == null || bbsBoards.size() == 0){
                    ToastCenterUtil.toast(NeighboarTopicActivity.this,"版块数据加载失败");
                    return;
                }
                Intent intent = new Intent(getApplication(), NeighboarTopicPublishActivity.class);
                // The publish screen reads this list under "board" and loads boards itself only
                // when it is missing or empty.
                intent.putExtra("board",bbsBoards);
                intent.putExtra("boardSign",boardSign);
                // The publish result arrives in onActivityResult, which reloads the affected
                // pages.
                startActivityForResult(intent,AppConstants.REQUEST_CODE_NEIGHBOAR_TOPIC_PUBLISH);
            }
        });

        // Starts with no boards; pages appear once addFragments runs after the load.
        boardFragmentPagerAdapter = new BoardFragmentPagerAdapter(getSupportFragmentManager(), null);
        vp.setAdapter(boardFragmentPagerAdapter);
        // Keeps up to ten pages on each side of the current one alive, so their fragments keep
        // views that refreshBoard can reload.
        vp.setOffscreenPageLimit(10);
    }

    /**
     * Called only after boards load, so tab i and pager page i describe the same board.
     */
    private void initTab(){
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return bbsBoards == null? 0 : bbsBoards.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                TabPagerTitleView tabPagerTitleView = new TabPagerTitleView(context);
                tabPagerTitleView.setText(bbsBoards.get(index).getBoardName());
                String normalColor = "#FF444444";
                final int selectedColor = Color.parseColor("#FF000000");
                tabPagerTitleView.setNormalColor(Color.parseColor(normalColor));
                tabPagerTitleView.setSelectedColor(selectedColor);
                tabPagerTitleView.setTextSize(22);
                tabPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager; ViewPagerHelper.bind below keeps the
                        // indicator following the pager as it scrolls.
                        vp.setCurrentItem(index);
                    }
                });
                return tabPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of fixed width: 39dp wide and 3dp thick, offset 2dp on
                // the Y axis.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setYOffset(UIUtil.dip2px(context, 2));
                indicator.setColors(Color.parseColor("#000000"));
                indicator.setLineWidth(ConvertUtils.dp2px(39));
                indicator.setLineHeight(ConvertUtils.dp2px(3));
                return indicator;
            }
        });
        mi.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mi,vp);
    }

    private void initData() {
        CommonListReq reqParam = new CommonListReq();
        // Asks for the first page of at most 20 boards; any boards past that get no tab.
        reqParam.limit = "20";
        reqParam.page = "1";
        neighboarRepository.getNeighboarTopicBoard(boardSign, reqParam, new ResponseCallback<PageDataRes<BbsBoard>>() {
            @Override
            public void onSuccess(PageDataRes<BbsBoard> dataRes) {
                // A non-zero code adds nothing, so the tabs stay empty and the add button shows
                // its failure toast.
                if(dataRes.code == 0){
                    List<BbsBoard> list = dataRes.data.getList();
                    // The list is refilled in place rather than replaced, because the tab adapter
                    // and the click listener hold this same object.
                    bbsBoards.clear();
                    bbsBoards.addAll(list);
                    // Tabs are built before the pages are added; both read bbsBoards, so their
                    // counts agree.
                    initTab();
                    boardFragmentPagerAdapter.addFragments(bbsBoards);
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        XLog.w("onActivityResult  " + requestCode + "  " + resultCode);
        // Only the publish or detail request codes, together with RESULT_CODE_DATA_OK, trigger a
        // reload; the returned board is read under "data".
        if((requestCode == AppConstants.REQUEST_CODE_NEIGHBOAR_TOPIC_PUBLISH || requestCode == AppConstants.REQUEST_CODE_NEIGHBOAR_TOPIC_DETAIL) && resultCode == AppConstants.RESULT_CODE_DATA_OK){
            BbsBoard board = (BbsBoard) data.getSerializableExtra("data");
            if(boardFragmentPagerAdapter == null || boardFragmentPagerAdapter.boardList == null || boardFragmentPagerAdapter.boardList.size() <= 0){
                return;
            }
            int currentPosition = -1;
            int quitPosition = -1;
            // Example: page board ids [-1, 5, 8] and a returned id 8 give currentPosition 2 and
            // quitPosition 0, so both pages reload. A later match overwrites an earlier one.
            for(int i = 0 ; i < boardFragmentPagerAdapter.boardList.size() ; i++){
                if(boardFragmentPagerAdapter.boardList.get(i).getId() == board.getId()){
                    currentPosition = i;
                }
                // Boards with a negative id are dropped from the publish screen's choices, yet
                // their page is reloaded after every publish.
                if(boardFragmentPagerAdapter.boardList.get(i).getId() < 0){
                    quitPosition = i;
                }
            }
            if(currentPosition >= 0){
                refreshBoard(currentPosition);
            }
            if(quitPosition >= 0){
                refreshBoard(quitPosition);
            }
        }
    }

    /**
     * Reloads the cached fragment at this position, but only if it exists and still has a view.
     */
    private void refreshBoard(int position){
        NeighboarTopicFragment fragment = boardFragmentPagerAdapter.fragmentMap.get(position);
        if(fragment != null && fragment.getView() != null){
            fragment.initData();
        }
    }

    private class BoardFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<BbsBoard> boardList = new ArrayList<>();
        /**
         * Maps pager position to its fragment; filled by both getItem and instantiateItem and read
         * by refreshBoard.
         */
        private Map<Integer, NeighboarTopicFragment> fragmentMap = new HashMap<>();
        public BoardFragmentPagerAdapter(FragmentManager fm, List<BbsBoard> boardList) {
            super(fm);
            if(boardList != null){
                this.boardList.addAll(boardList);
            }
        }

        /**
         * Appends to the current boards, then notifyDataSetChanged makes the pager read getCount
         * again.
         */
        public void addFragments(List<BbsBoard> boardList){
            if(boardList != null){
                this.boardList.addAll(boardList);
                notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentMap.get(position) != null) {
                return fragmentMap.get(position);
            }
            // Positions past the loaded boards get no fragment.
            if (position >= boardList.size()) {
                return null;
            }
            BbsBoard board = boardList.get(position);
            NeighboarTopicFragment fragment = new NeighboarTopicFragment();
            Bundle bundle = new Bundle();
            // The fragment reads its board under "data" and the kind under "boardSign".
            bundle.putSerializable("data", board);
            bundle.putInt("boardSign", boardSign);
            fragment.setArguments(bundle);
            fragmentMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds without
            // calling getItem, so the returned instance is recorded to keep refreshBoard pointed
            // at the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            fragmentMap.put(position, (NeighboarTopicFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return boardList.size();
        }
    }
}
