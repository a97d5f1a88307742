/*
 * Shows the rooms of one building, passed in the launching Intent under "key_building", as a paged
 * pull-to-refresh list with a letter index bar. When that extra is missing, onCreate stops right
 * after intiView. Otherwise it sets up the side bar and its scrolling, then builds the adapter,
 * whose automatic refresh sends the first request. loadData asks EstateRepository for the next
 * page of 20 rooms. The shared callback appends each page to roomList and stores it in
 * currentPage, which load-more and loadData read to decide whether another page exists. filledData
 * then tags every room with an index letter and rebuilds the side bar.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Building;
import com.renrafen.jjgj.net.entity.Room;
import com.renrafen.jjgj.net.entity.RoomPage;
import com.renrafen.jjgj.net.req.SearchRoomReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchRoomRes;
import com.renrafen.jjgj.ui.adapter.RoomAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 房号选择
 */
@ContentView(R.layout.activity_room_choose)
public class RoomChooseActivity extends XUtilsBaseActivity {

    private LRecyclerView recyclerView;
    private EasySideBar sideBar;
    private View emptyView;
    private TextView currentChoose;

    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private RoomAdapter roomAdapter;
    private EstateRepository estateRepository;

    /**
     * Last page returned by the server; null means nothing is loaded yet, so loadData requests
     * page 1.
     */
    private RoomPage currentPage;
    /**
     * Every room received so far across pages, in arrival order; the callback appends to it and
     * refresh clears it.
     */
    private List<Room> roomList = new ArrayList<>();
    private Building building;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("房号");

        intiView();
        if (null == building) {
            return;
        }
        initSideBar();
        initEvents();
        setAdapter();
    }

    private void intiView() {
        Intent intent = getIntent();
        building = intent.getParcelableExtra("key_building");
        // The building id is needed for every request, so without the extra the screen closes; the
        // remaining setup in onCreate is skipped after finish().
        if (null == building){
            finish();
            return;
        }
        emptyView = findViewById(R.id.empty_view);
        currentChoose = (TextView) findViewById(R.id.current_choose);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        estateRepository = new EstateRepository();
        currentChoose.setText(building.buildingName);
    }

    private void initSideBar() {
        sideBar.setLazyRespond(false);
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        // Hidden until filledData has letters to show, so an empty bar never appears before the
        // first response.
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents() {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String letter) {
                // A position of -1 is treated below as no room under that letter.
                int position = roomAdapter.getPositionForSection(letter.charAt(0));
                // Example: with 40 rooms, position 25 is past 20, so the layout manager scrolls to
                // 26; position 39 is the last and uses scrollToPositionWithOffset(40,
                // Integer.MIN_VALUE); position 12 scrolls straight to 12.
                if (position > roomList.size()/2){
                    LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    if (manager == null || position == -1){
                        return;
                    }
                    //如果position等于最后一个就滚动到最后
                    if (position == roomList.size()-1){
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
        // Starts empty; each successful response replaces it through setData.
        List<Room> filledData = new ArrayList<>();
        roomAdapter = new RoomAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        roomAdapter.setData(filledData);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(roomAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);

        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了",
                "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                if (currentPage != null) {
                    // Example: currPage 2 of totalPage 3 loads page 3; at currPage 3 of 3 the
                    // footer switches to its no-more hint instead.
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
                // Resets the no-more footer and the page state so loadData starts again at page 1
                // and appends into an empty roomList.
                recyclerView.setNoMore(false);
                currentPage = null;
                roomList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        // Runs the refresh listener above, which sends the first request.
        recyclerView.refresh();// 自动加载
    }

    /**
     * Returns false without sending anything when currentPage is already the last page, e.g.
     * currPage 3 of totalPage 3 gives nextPage 4; otherwise it asks for currPage + 1, or 1 when
     * nothing is loaded.
     */
    private boolean loadData() {
        SearchRoomReq searchRoomReq = new SearchRoomReq();
        int nextPage = 1;
        if (currentPage != null) {
            nextPage = currentPage.currPage + 1;
            if (nextPage > currentPage.totalPage) {
                return false;
            }
        }
        searchRoomReq.page = String.valueOf(nextPage);
        searchRoomReq.limit = "20";
        // The building from the Intent extra scopes every page to its rooms.
        searchRoomReq.buildingId = String.valueOf(building.buildingId);
        estateRepository.searchRoom(searchRoomReq, responseCallback);
        return true;
    }

    private ResponseCallback<SearchRoomRes> responseCallback = new ResponseCallback<SearchRoomRes>() {
        @Override
        public void onSuccess(SearchRoomRes response) {
            // Called before the code is checked so the list leaves its loading state on every
            // response.
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if (response.code == 0) {
                if (roomList == null) {
                    roomList = new ArrayList<>();
                }
                currentPage = response.page;
                roomList.addAll(response.page.list);
                // filledData re-tags every room received so far, not only this page, and rebuilds
                // the whole index.
                List<Room> filledRoomData = filledData();
                roomAdapter.setData(filledRoomData);
                lRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                // Non-zero codes are passed to checkTokenExpire; roomList and currentPage stay as
                // they were.
                checkTokenExpire(response.code);
            }
        }

        @Override
        public void onFail(CommonRes response) {
            // Only the loading state ends; currentPage is unchanged, so the next load-more asks
            // for the same page again.
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

    /**
     * Rooms keep their arrival order; only the index letters are sorted, with "#" first for names
     * whose pinyin does not start with a letter.
     */
    private List<Room> filledData() {
        List<Room> filledRoomData = new ArrayList<>();
        List<String> sortIndex = new ArrayList<>();
        boolean hasSymbol = false;
        for (int i = 0; i < roomList.size(); i++) {
            Room room = roomList.get(i);
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(roomList.get(i).roomName);
            // Only the first pinyin character counts; a digit or symbol there puts the room under
            // "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                room.sortLetters = sortString.toUpperCase();
                if (!sortIndex.contains(sortString)) {
                    sortIndex.add(sortString);
                }
            } else {
                room.sortLetters = "#";
                hasSymbol = true;
            }
            filledRoomData.add(room);
        }
        // Example: first letters b, a, 1, a give sortIndex ["B","A"], sorted to ["A","B"], then
        // "#" at the front: ["#","A","B"].
        Collections.sort(sortIndex);
        if (hasSymbol) {
            sortIndex.add(0, "#");
        }
        String[] indexItem = new String[sortIndex.size()];
        sortIndex.toArray(indexItem);
        sideBar.setIndexItems(indexItem);
        sideBar.setVisibility(View.VISIBLE);
        return filledRoomData;
    }
}
