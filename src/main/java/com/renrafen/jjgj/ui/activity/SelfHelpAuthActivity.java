/*
 * Lists estates for self-service authorisation as a paged pull-to-refresh list with a letter index
 * bar, optionally filtered by a keyword typed in the search box. The search button and the
 * keyboard search action both require text, reset currentPage and call loadData. loadData then
 * moves that text into searchKeyword, empties estateList and clears the box before requesting page
 * 1. Later pages reuse searchKeyword, and pull-to-refresh sets it back to null. The shared
 * callback appends each page to estateList, records it in currentPage and, through filledData,
 * tags every estate with an index letter and rebuilds the side bar.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.EstatePage;
import com.renrafen.jjgj.net.req.SearchEstateReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchEstateRes;
import com.renrafen.jjgj.ui.adapter.SelfHelpAuthAdapter;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 自助授权
 */
@ContentView(R.layout.activity_self_help_auth)
public class SelfHelpAuthActivity extends XUtilsBaseActivity implements View.OnClickListener {

    private LRecyclerView recyclerView;
    private View emptyView;
    private EasySideBar sideBar;
    private EditText searchContent;
    private ImageView search;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private SelfHelpAuthAdapter selfHelpAuthAdapter;
    private EstateRepository estateRepository;

    /**
     * Last page returned; null makes loadData request page 1.
     */
    private EstatePage currentPage;
    /**
     * All estates received for the current keyword, in arrival order.
     */
    private List<Estate> estateList = new ArrayList<>();
    /**
     * Keyword sent with every request: null after a refresh, set by loadData when the box holds
     * text, and kept for the following pages.
     */
    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("自助授权");

        intiView();
        initSideBar();
        initEvents();
        setAdapter();
    }

    private void intiView() {
        // The header's right-hand "记录" button opens ApplyAuthRecordActivity.
        setHeaderRightListener("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), ApplyAuthRecordActivity.class);
                startActivity(intent);
            }
        });

        emptyView = findViewById(R.id.empty_view);
        View inputView = findViewById(R.id.search_view);
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);//初始状态取消焦点
        searchContent = (EditText) findViewById(R.id.search_content);
        search = (ImageView) findViewById(R.id.search_button);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        search.setOnClickListener(this);
        estateRepository = new EstateRepository();

        // Only the keyboard's search action is handled. It is consumed even when the box is empty,
        // where a toast asks for input instead of searching; other actions return false and fall
        // through.
        searchContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(searchContent.getText().toString())) {
                    ToastCenterUtil.toastInt(SelfHelpAuthActivity.this,R.string.prompt_input_estate);
                    return true;
                }else {
                    // Clearing currentPage makes loadData request page 1 for the new keyword.
                    currentPage = null;
                    loadData();
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_button://搜索按钮
                // Same check as the keyboard search action: empty input shows the prompt,
                // otherwise a new search starts from page 1.
                if (TextUtils.isEmpty(searchContent.getText().toString())) {
                    ToastCenterUtil.toastInt(SelfHelpAuthActivity.this,R.string.prompt_input_estate);
                }else {
                    currentPage = null;
                    loadData();
                }
                break;
        }
    }

    private void initSideBar() {
        sideBar.setLazyRespond(false);
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents() {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String letter) {
                int position = selfHelpAuthAdapter.getPositionForSection(letter.charAt(0));
                // Example: with 40 estates, position 25 scrolls to 26 and the last position 39
                // uses scrollToPositionWithOffset(40, Integer.MIN_VALUE); position 12 scrolls
                // straight to 12.
                if (position > estateList.size()/2){
                    LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    if (manager == null || position == -1){
                        return;
                    }
                    //如果position等于最后一个就滚动到最后
                    if (position == estateList.size()-1){
                        manager.scrollToPositionWithOffset(position+1,Integer.MIN_VALUE);
                    }else {
                        manager.scrollToPosition(position+1);
                    }
                }else {
                    if (position != -1){
                        recyclerView.scrollToPosition(position);
                    }
                }
            }
        });
    }

    private void setAdapter() {
        selfHelpAuthAdapter = new SelfHelpAuthAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts out holding estateList itself; after the first response it is given
        // filledData's list instead.
        selfHelpAuthAdapter.setData(estateList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(selfHelpAuthAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了",
                "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                if (currentPage != null) {
                    if (currentPage.currPage < currentPage.totalPage) {
                        loadData();
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.setNoMore(false);
                currentPage = null;
                // Dropping the keyword makes the refresh reload the unfiltered list, unless new
                // text has been typed into the box since.
                searchKeyword = null;
                estateList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        recyclerView.refresh();// 自动加载
    }

    private ResponseCallback<SearchEstateRes> responseCallback = new ResponseCallback<SearchEstateRes>() {
        @Override
        public void onSuccess(SearchEstateRes response) {
            // Called first so the list leaves its loading state whatever the response code.
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if (response.code==0) {
                if (estateList == null) {
                    estateList = new ArrayList<>();
                }
                currentPage = response.page;
                estateList.addAll(response.page.list);
                List<Estate> filledEstateData = filledData();
                selfHelpAuthAdapter.setData(filledEstateData);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }else {
                // Non-zero codes are passed to checkTokenExpire and the list is left unchanged.
                checkTokenExpire(response.code);
            }
            // The list is shown after any successful response, whatever its code.
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFail(CommonRes response) {
            // Only the loading state ends; currentPage keeps its value, so a later load-more
            // retries the same page.
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

    /**
     * Returns false without a request when currentPage is already the last page, e.g. currPage 5
     * of totalPage 5 gives nextPage 6; otherwise it asks for currPage + 1, or page 1 when nothing
     * is loaded.
     */
    private boolean loadData() {
        SearchEstateReq searchEstateReq = new SearchEstateReq();
        int nextPage = 1;
        if (currentPage != null) {
            nextPage = currentPage.currPage + 1;
            if (nextPage > currentPage.totalPage) {
                return false;
            }
        }
        searchEstateReq.page = String.valueOf(nextPage);
        searchEstateReq.limit = "20";
        //是否搜索
        if (!TextUtils.isEmpty(searchContent.getText().toString())){
            searchKeyword = searchContent.getText().toString();
            estateList.clear();
            searchContent.setText("");
        }
        searchEstateReq.keyword = searchKeyword;
        estateRepository.searchEstate(searchEstateReq, responseCallback);
        return true;
    }

    /**
     * Estates keep their arrival order; only the index letters are sorted, with "#" first when any
     * name's pinyin does not start with a letter.
     */
    private List<Estate> filledData() {
        List<Estate> filledData = new ArrayList<>();
        List<String> sortIndex = new ArrayList<>();
        boolean hasSymbol = false;
        for (int i = 0; i < estateList.size(); i++) {
            Estate estate = estateList.get(i);
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(estateList.get(i).estateName);
            // Only the first pinyin character decides the group; a digit or symbol puts the estate
            // under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                estate.sortLetters = sortString.toUpperCase();
                if (!sortIndex.contains(sortString)) {
                    sortIndex.add(sortString);
                }
            } else {
                estate.sortLetters = "#";
                hasSymbol = true;
            }
            filledData.add(estate);
        }
        // Example: first letters c, a, 2, c give sortIndex ["C","A"], sorted to ["A","C"], then
        // "#" added in front: ["#","A","C"].
        Collections.sort(sortIndex);
        if (hasSymbol) {
            sortIndex.add(0, "#");
        }
        String[] indexItem = new String[sortIndex.size()];
        sortIndex.toArray(indexItem);
        // The index items are replaced on every response, so they always match all estates loaded
        // so far.
        sideBar.setIndexItems(indexItem);
        sideBar.setVisibility(View.VISIBLE);
        return filledData;
    }
}
