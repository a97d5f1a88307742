/*
 * Lets the user pick one estate (community) in an area passed in by the caller, or pick all of
 * them, and returns the choice through the activity result. The area code comes from the first
 * area of the first city in the incoming ProvinceCityExist extra. setAdapter must run after the
 * views and side bar exist, and its final refresh() call starts paging through search results 20
 * at a time. Each successful page is appended to the shared estates list, tagged with an index
 * letter and fed to the adapter, and the letter side bar is rebuilt so it can jump within the
 * list. Every exit path that sets a result returns RESULT_OK with key_province_exist and key_rent,
 * adding key_estate, key_estate_all or neither.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.EstatePage;
import com.renrafen.jjgj.net.entity.ProvinceCityExist;
import com.renrafen.jjgj.net.req.SearchEstateReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchEstateRes;
import com.renrafen.jjgj.ui.adapter.EstateExistAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 小区存在 选择界面
 */
public class EstateExistChooseActivity extends BaseActivity implements View.OnClickListener {

    private LRecyclerView recyclerView;
    private EstateRepository estateRepository;
    private EasySideBar sideBar;
    private List<Estate> estates = new ArrayList<>();
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private EstateExistAdapter estateExistAdapter;
    /**
     * Last page returned by the server; null until the first successful response, and reset to
     * null on pull-to-refresh so the next request asks for page 1.
     */
    private EstatePage currentPage;
    /**
     * Taken from the incoming extra and sent as the areaCodes filter of every search.
     */
    private Integer areaCode;
    private ProvinceCityExist provinceCityExist;
    /**
     * Read from the key_rent extra and echoed back unchanged in every result.
     */
    private boolean rent;
    private View emptyView;
    private View back;
    private TextView chooseAll;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estate_exist_choose);
        // Order matters: setAdapter uses sideBar and recyclerView, which intiView looks up, and it
        // starts loading at its end.
        intiView();
        initSideBar();
        initEvents();
        setAdapter();
    }

    private void intiView () {
        back = findViewById(R.id.back);
        chooseAll = (TextView) findViewById(R.id.choose_all);
        emptyView = findViewById(R.id.empty_view);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        back.setOnClickListener(this);
        chooseAll.setOnClickListener(this);
        estateRepository = new EstateRepository();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Returns without key_estate and with key_estate_all set to true, so the caller can
            // treat the choice as the whole area.
            case R.id.choose_all:          // 全部小区
                Intent intent = this.getIntent();
                intent.putExtra("key_province_exist", provinceCityExist);
                intent.putExtra("key_rent", rent);
                intent.putExtra("key_estate_all", true);
                this.setResult(Activity.RESULT_OK, intent);
                this.finish();
                break;
        }
    }

    private void initSideBar () {
        // Hidden until filledData has produced index letters from the first loaded page.
        sideBar.setLazyRespond(false);
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents () {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem (int position, String indexItem) {
                // The adapter maps the tapped letter to a list position, or to -1 when no estate
                // carries it. Since -1 is never greater than half the size, that case always falls
                // to the else branch and is skipped there.
                int index = estateExistAdapter.getPositionForSection(indexItem.charAt(0));
                // For targets in the later half, the layout manager is used directly with the
                // position moved on by one. For example, with 40 estates a letter at 30 scrolls to
                // 31, while the last item at 39 scrolls to 40 with an Integer.MIN_VALUE offset.
                if(index>estates.size()/2) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null && index != -1)
                        if (index == estates.size() - 1) {
                            layoutManager.scrollToPositionWithOffset(index+1, Integer.MIN_VALUE);
                        } else {
                            layoutManager.scrollToPosition(index+1);
                        }
                }else{
                    if (index != -1) {
                        recyclerView.scrollToPosition(index);
                    }
                }
            }
        });
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            // The adapter stores the Estate of each row as the view's tag, and it is returned
            // under key_estate.
            Estate estate = (Estate) v.getTag();
            Intent intent = EstateExistChooseActivity.this.getIntent();
            intent.putExtra("key_province_exist", provinceCityExist);
            intent.putExtra("key_estate", (Parcelable) estate);
            intent.putExtra("key_rent", rent);
            setResult(Activity.RESULT_OK, intent);
            EstateExistChooseActivity.this.finish();
        }
    };

    private void setAdapter () {
        rent = getIntent().getBooleanExtra("key_rent", false);
        provinceCityExist = getIntent().getParcelableExtra("key_province_exist");
        // Without the area extra there is nothing to search, so the screen closes with no result
        // set.
        if (provinceCityExist == null) {
            finish();
            return;
        }
        // Only the first area of the first city is used; precondition: cities and its first
        // entry's areas each hold at least one element.
        areaCode = provinceCityExist.cities.get(0).areas.get(0).areaCode;
        if (areaCode == null) {
            finish();
            return;
        }
        estateExistAdapter = new EstateExistAdapter(this, onItemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts out on the same list object that later pages are appended to.
        estateExistAdapter.setData(estates);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(estateExistAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        // 设置底部加载提示文字
        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore () {
                // Before the first response there is no page count yet, so load-more requests are
                // ignored.
                if (currentPage == null) {
                    return;
                }
                // For example, currPage 2 of totalPage 3 loads page 3, while 3 of 3 switches the
                // footer to its no-more state.
                if (currentPage.currPage < currentPage.totalPage) {
                    loadData();
                } else {
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh () {
                // Clearing currentPage and the list makes loadData start again from page 1.
                recyclerView.setNoMore(false);
                currentPage = null;
                estates.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        // Triggers the refresh listener above, which issues the first request.
        recyclerView.refresh();
    }

    /**
     * Returns false without a request when the next page would pass totalPage; neither caller here
     * reads the return value.
     */
    private boolean loadData () {
        SearchEstateReq searchEstateReq = new SearchEstateReq();
        int curPage = 1;
        if (currentPage != null) {
            curPage = currentPage.currPage + 1;
            if (curPage > currentPage.totalPage) {
                return false;
            }
        }
        searchEstateReq.page = String.valueOf(curPage);
        searchEstateReq.limit = "20"; // 每页多少条
        // The null case of areaCode was already rejected in setAdapter, so this is its decimal
        // text.
        searchEstateReq.areaCodes = String.valueOf(areaCode);
        estateRepository.searchEstate(searchEstateReq, responseCallback);
        return true;
    }

    /**
     * Recomputes index letters for the whole accumulated list on each call. An estate whose name's
     * pinyin starts with A–Z gets that uppercase letter, and any other estate gets "#". The
     * returned list holds the same objects in the same order as estates; only the side-bar letters
     * are sorted, with "#" put first when present. For example, names with pinyin starting "b",
     * "a" and "1" give "#", "A", "B". getPingYin must return at least one character for
     * substring(0, 1).
     */
    private List<Estate> filledData () {
        boolean hasOthers = false;
        List<Estate> sortList = new ArrayList<>();
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < estates.size(); i++) {
            Estate sortModel = estates.get(i);
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(estates.get(i).estateName);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
                // Letters are kept unique so each appears once on the side bar.
                if (!letters.contains(sortString)) {
                    letters.add(sortString);
                }
            } else {
                sortModel.sortLetters = "#";
                hasOthers = true;
            }
            sortList.add(sortModel);
        }
        //排序
        Collections.sort(letters);
        if (hasOthers) {
            letters.add(0, "#");
        }
        String[] lettersArray = new String[letters.size()];
        letters.toArray(lettersArray);
        sideBar.setIndexItems(lettersArray);
        sideBar.setVisibility(View.VISIBLE);
        return sortList;
    }

    private ResponseCallback<SearchEstateRes> responseCallback = new ResponseCallback<SearchEstateRes>() {
        @Override
        public void onSuccess (SearchEstateRes res) {
            // Ends the pull or load-more indicator before the response code is checked, so it
            // stops on error codes too.
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if (res.code == 0) {
                if (estates == null) {
                    estates = new ArrayList<>();
                }
                // An empty list on any page, not only the first, closes the screen and returns
                // neither key_estate nor key_estate_all.
                if (res.page.list == null || res.page.list.size() == 0) {
                    Intent intent = EstateExistChooseActivity.this.getIntent();
                    intent.putExtra("key_province_exist", provinceCityExist);
                    intent.putExtra("key_rent", rent);
                    EstateExistChooseActivity.this.setResult(Activity.RESULT_OK, intent);
                    EstateExistChooseActivity.this.finish();
                    return;
                }
                // Storing the page before appending lets the next load-more ask for currPage + 1.
                currentPage = res.page;
                estates.addAll(res.page.list);
                // From here the adapter holds the new list returned by filledData.
                List<Estate> sortedEstates = filledData();
                estateExistAdapter.setData(sortedEstates);
                lRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail (CommonRes res) {
            // currentPage is left as it was, so the next load-more retries the same page number.
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };
}
