/*
 * Lets the user search estates by keyword and page through the results twenty at a time, with
 * pull-to-refresh and load-more. A tap on an estate makes it the current one, and the screen then
 * returns to the main screen. Results build up in estateList, while currentPage holds the last
 * page returned by the server and decides which page loadData asks for next; setting currentPage
 * back to null restarts from page one. After each successful page, filledData gives every estate
 * an index letter and rebuilds the side bar, whose taps scroll the list to the first estate under
 * that letter.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.EstatePage;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.SearchEstateReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.net.res.SearchEstateRes;
import com.renrafen.jjgj.ui.adapter.EstateChooseAdapter;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.utils.SmartAppUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EstateChooseActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private EstateRepository estateRepository;
    private EasySideBar sideBar;
    private LRecyclerView recyclerView;
    private EstateChooseAdapter estateChooseAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    private EditText searchContent;
    private View emptyView;
    private TextView search;
    private List<Estate> estateList = new ArrayList<>();
    /**
     * Null before the first successful response and after every reset; while it is null, load-more
     * does nothing and loadData requests page 1.
     */
    private EstatePage currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estate_choose);

        intiView();
        initSideBar();
        initEvents();
        // setAdapter must run last: it starts a refresh, whose listener calls loadData, which
        // needs estateRepository and searchContent from intiView.
        setAdapter();
    }

    private void intiView() {
        back = findViewById(R.id.back);
        emptyView = findViewById(R.id.empty_view);
        View focusView = findViewById(R.id.search_view);
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        searchContent = (EditText) findViewById(R.id.search_content);
        search = (TextView) findViewById(R.id.search);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);

        back.setOnClickListener(this);
        search.setOnClickListener(this);

        estateRepository = new EstateRepository();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Search needs a non-empty keyword; otherwise a toast asks for input and nothing
                // is sent.
                if (TextUtils.isEmpty(searchContent.getText().toString())) {
                    ToastCenterUtil.toastInt(this, R.string.prompt_input_estate);
                } else {
                    // Clearing currentPage makes loadData request page 1, and because the keyword
                    // is non-empty it also clears earlier results.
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
        // Stays hidden until filledData supplies index letters after the first successful page.
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents() {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int position, String letter) {
                // Both branches below treat -1 as no estate found for the letter and skip
                // scrolling in that case.
                int ifFrist = estateChooseAdapter.getPositionForSection(letter.charAt(0));
                // Targets past the middle scroll through the layout manager at index plus one:
                // with 10 estates and a target at 7, scrollToPosition(8) is called, while the last
                // index 9 uses scrollToPositionWithOffset(10, Integer.MIN_VALUE); targets in the
                // first half scroll to the index itself.
                if (ifFrist > estateList.size() / 2) {
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();

                    if (mLayoutManager != null && ifFrist != -1) {
                        if (ifFrist == estateList.size() - 1) {
                            mLayoutManager.scrollToPositionWithOffset(ifFrist + 1, Integer.MIN_VALUE);
                        } else {
                            mLayoutManager.scrollToPosition(ifFrist + 1);
                        }
                    }

                } else {
                    if (ifFrist != -1) {
                        recyclerView.scrollToPosition(ifFrist);
                    }
                }
            }
        });
    }

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Estate item = (Estate) view.getTag();
            estateRepository.selectEstate(item.estateId, new ResponseCallback<CommonRes>() {
                @Override
                public void onSuccess(CommonRes data) {
                    if (data.code == 0) {
                        String result = "";
                        RoomsRes roomsRes = RoomsData.getInstance().getRoomsRes();
                        // If the user already has a valid room in this estate, that room becomes
                        // the current room and is named in the toast; otherwise the estate itself
                        // is stored as the room info.
                        if (roomsRes != null && roomsRes.validList != null
                                && SmartAppUtils.getRoomeDetailInList(item.getEstateID(), roomsRes.validList) != null) {
                            RoomDetail estateToRoomDetail = SmartAppUtils.getRoomeDetailInList(item.getEstateID(), roomsRes.validList);
                            if (estateToRoomDetail != null) {
                                RoomsData.getInstance().setRoomInfo(estateToRoomDetail);
                                result = "您已是小区的住户，默认为您选定房屋<" + estateToRoomDetail.position + ">，主页面左上角可切换房屋";
                                ToastCenterUtil.toast(EstateChooseActivity.this, result);
                            } else {
                                result = "小区设定成功";
                                RoomsData.getInstance().setRoomInfo(item);
                                ToastCenterUtil.toast(EstateChooseActivity.this, result);
                            }
                        } else {
                            result = "小区设定成功";
                            RoomsData.getInstance().setRoomInfo(item);
                            ToastCenterUtil.toast(EstateChooseActivity.this, result);
                        }

                        // After 500 ms, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP,
                        // which removes activities stacked above an existing MainActivity, and
                        // this screen finishes.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(EstateChooseActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else {
                        // Both failure paths show the same retry toast; only a server error code
                        // also reaches checkTokenExpire.
                        ToastCenterUtil.toast(EstateChooseActivity.this, "请稍后重试");
                        checkTokenExpire(data.code);
                    }
                }

                @Override
                public void onFail(CommonRes errorObj) {
                    ToastCenterUtil.toast(EstateChooseActivity.this, "请稍后重试");
                }
            });
        }
    };

    private void setAdapter() {
        ArrayList<Estate> list = new ArrayList<>();

        estateChooseAdapter = new EstateChooseAdapter(this, onItemClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        estateChooseAdapter.setData(list);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(estateChooseAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        // Footer texts for loading, no more pages and network failure, in that order.
        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored until a page has arrived; once currPage reaches totalPage,
                // for example page 3 of 3, the footer switches to no-more instead of sending a
                // request.
                if (currentPage != null) {
                    //如果当前页数小于总页数，继续加载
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
                // Refresh resets the no-more flag and the paging, clears the results and redraws
                // the empty list before requesting page 1.
                recyclerView.setNoMore(false);
                currentPage = null;
                estateList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        // Starting a refresh here does the first load when the screen opens.
        recyclerView.refresh();
    }

    /**
     * Returns false without sending a request when the next page would pass totalPage: currPage 2
     * with totalPage 2 gives page 3, so nothing is sent. The callers shown ignore the return
     * value.
     */
    private boolean loadData() {
        SearchEstateReq request = new SearchEstateReq();
        int currentPageNum = 1;

        if (currentPage != null) {
            currentPageNum = currentPage.currPage + 1;
            if (currentPageNum > currentPage.totalPage) {
                return false;
            }
        }

        request.page = String.valueOf(currentPageNum);
        request.limit = "20";

        // Without a keyword the request has no filter; with one, a page-1 request first drops old
        // results so the new search replaces them.
        if (!TextUtils.isEmpty(searchContent.getText().toString())) {
            request.keyword = searchContent.getText().toString();
            if (currentPageNum == 1) {
                estateList.clear();
            }
        }

        estateRepository.searchEstate(request, responseCallback);
        return true;
    }

    private ResponseCallback<SearchEstateRes> responseCallback = new ResponseCallback<SearchEstateRes>() {
        @Override
        public void onSuccess(SearchEstateRes data) {
            // The loading state ends on both success and failure, so the list's indicator stops
            // either way.
            recyclerView.refreshComplete(Integer.valueOf("10"));

            if (data.code == 0) {
                if (estateList == null) {
                    estateList = new ArrayList<>();
                }

                // The server page replaces currentPage and its items are appended, so pages build
                // up in the order they arrive.
                currentPage = data.page;
                estateList.addAll(data.page.list);
                // filledData keeps estateList order and returns the same Estate objects with
                // sortLetters set; it does not sort them.
                List<Estate> list = filledData();
                estateChooseAdapter.setData(list);
                lRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                checkTokenExpire(data.code);
            }
        }

        @Override
        public void onFail(CommonRes errorObj) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

    /**
     * Sets each estate's sortLetters to the uppercase first letter of the pinyin of its name, or
     * to '#' when that letter is not A–Z. It then gives the side bar the distinct letters, sorted,
     * with '#' first if any estate used it. For example, pinyin names 'bihai', 'anju' and '8hao'
     * give B, A and '#', and the index items ['#', 'A', 'B']. The returned list holds the same
     * objects as estateList, so sortLetters is set there too.
     */
    private List<Estate> filledData() {
        List<Estate> SourceDateList = new ArrayList<>();
        ArrayList<String> list = new ArrayList<>();
        boolean nameNonEnlish = false;
        for (int i = 0; i < estateList.size(); i++) {
            Estate date = estateList.get(i);
            String pinyin = PinyinUtils.getPingYin(estateList.get(i).estateName);
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                date.sortLetters = sortString.toUpperCase();
                if (!list.contains(sortString))
                    list.add(sortString);
            } else {
                date.sortLetters = "#";
                nameNonEnlish = true;
            }
            SourceDateList.add(date);
        }

        // Letters are sorted before '#' is inserted, so '#' stays at index 0 whenever it is
        // present.
        Collections.sort(list);
        if (nameNonEnlish) {
            list.add(0, "#");
        }

        String[] strings = new String[list.size()];
        list.toArray(strings);
        // 从 list 到 数组的转换
        sideBar.setIndexItems(strings);
        sideBar.setVisibility(View.VISIBLE);
        return SourceDateList;
    }
}
