/*
 * Lists the buildings of an alley passed in as the parcelable "key_alley", loading them from
 * EstateRepository 20 at a time in a pull-to-refresh, load-more list. Each successful page is
 * appended to buildingList. filledData then gives each building an uppercase first pinyin letter
 * or "#" and rebuilds the side-bar index. Tapping a letter scrolls to the position the adapter
 * reports for that letter. currentPage holds the paging info of the last response and decides
 * whether load-more asks for another page, while a refresh clears the list and that paging state.
 */
package com.renrafen.jjgj.ui.activity;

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
import com.renrafen.jjgj.net.entity.Alley;
import com.renrafen.jjgj.net.entity.Building;
import com.renrafen.jjgj.net.entity.BuildingPage;
import com.renrafen.jjgj.net.req.SearchBuildingReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchBuildingRes;
import com.renrafen.jjgj.ui.adapter.BuildingAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_building_choose)
public class BuildingChooseActivity extends XUtilsBaseActivity {

    private TextView currentChoose;
    private EasySideBar sideBar;
    private LRecyclerView recyclerView;
    private BuildingAdapter buildingAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private View emptyView;
    private EstateRepository estateRepository;

    /**
     * Null means nothing has loaded yet, so loadData asks for page 1.
     */
    private BuildingPage currentPage;
    /**
     * Holds every page loaded since the last refresh; setAdapter hands this same list object to
     * the adapter.
     */
    private List<Building> buildingList = new ArrayList<>();
    private Alley alley;

    /**
     * One callback serves every page request, whether from refresh or load-more.
     */
    private ResponseCallback<SearchBuildingRes> responseCallback = new ResponseCallback<SearchBuildingRes>() {
        @Override
        public void onSuccess(SearchBuildingRes res) {
            // Called in both the success and failure paths so the list leaves its loading state.
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if (res.code == 0) {
                if (buildingList == null) {
                    buildingList = new ArrayList<>();
                }
                currentPage = res.page;
                // Pages are appended, which is why onRefresh clears buildingList first; otherwise
                // page 1 would be added twice.
                buildingList.addAll(res.page.list);
                // The returned list keeps the load order and holds the same Building objects, now
                // carrying sortLetters.
                List<Building> list = filledData();
                buildingAdapter.setData(list);
                lRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                // A non-zero code only matters when it is 401, which logs the user out; other
                // codes show nothing.
                checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail(CommonRes res) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("单元");

        intiView();
        // Without an alley, sideBar and recyclerView were never looked up and stay null, so the
        // init steps below would throw.
        if (alley == null) {
            return;
        }
        initSideBar();
        initEvents();
        setAdapter();
    }

    private void intiView() {
        // The key must match the extra name the starting screen uses.
        alley = getIntent().getParcelableExtra("key_alley");
        // With no alley the screen finishes. The later init steps are skipped in onCreate.
        if (alley == null) {
            finish();
            return;
        }
        emptyView = findViewById(R.id.empty_view);
        currentChoose = (TextView) findViewById(R.id.current_choose);
        sideBar = (EasySideBar) findViewById(R.id.sidebar);
        recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
        estateRepository = new EstateRepository();

        currentChoose.setText(alley.alleyName);
    }

    private void initSideBar() {
        sideBar.setLazyRespond(false);
        sideBar.setTextColor(R.color.colorSlidebar);
        sideBar.setMaxOffset(60);
        // Kept hidden until filledData has index letters to show.
        sideBar.setVisibility(View.INVISIBLE);
    }

    private void initEvents() {
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String letter) {
                //该字母首次出现的位置
                int position = buildingAdapter.getPositionForSection(letter.charAt(0));
                // With 30 buildings, middle is 15. A letter at 20 scrolls the layout manager to
                // 21. A letter at 29, the last item, uses scrollToPositionWithOffset(30,
                // Integer.MIN_VALUE). A letter at 5 calls recyclerView.scrollToPosition(5).
                int middle = buildingList.size() / 2;
                if (position > middle) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (mLayoutManager != null && position != -1) {
                        if (position == buildingList.size() - 1)
                            mLayoutManager.scrollToPositionWithOffset(position + 1, Integer.MIN_VALUE);
                        else
                            mLayoutManager.scrollToPosition(position + 1);
                    }
                } else if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });
    }

    private void setAdapter() {
        buildingAdapter = new BuildingAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with the shared list; each later success replaces it with the list
        // from filledData.
        buildingAdapter.setData(buildingList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(buildingAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了",
                "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While currentPage is null, because the first load is still pending or failed,
                // load-more does nothing. With currPage 2 of totalPage 3 it loads page 3; with
                // currPage 3 of 3 it sets the no-more footer.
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
                // The reset order matters: clear the no-more flag, drop the paging state and empty
                // the list before loadData, so the request asks for page 1.
                recyclerView.setNoMore(false);
                currentPage = null;
                buildingList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        // Starts the first load through the refresh path.
        recyclerView.refresh();
    }

    /**
     * Returns false without a request when the next page is past the last one; for example
     * currPage 3 of totalPage 3 gives 4 > 3.
     */
    private boolean loadData() {
        SearchBuildingReq req = new SearchBuildingReq();
        int page = 1;
        if (currentPage != null) {
            page = currentPage.currPage + 1;
            if (page > currentPage.totalPage) {
                return false;
            }
        }
        req.page = String.valueOf(page);
        // 20 buildings per request; the page number and alley id are sent as strings.
        req.limit = "20";
        req.alleyId = String.valueOf(alley.alleyId);
        estateRepository.searchBuilding(req, responseCallback);
        return true;
    }

    /**
     * 填充排序字母并更新侧边栏索引
     */
    private List<Building> filledData() {
        List<Building> mSortList = new ArrayList<Building>();
        List<String> letterList = new ArrayList<>();
        boolean shouldAddAdvanceSortLetter = false;

        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);

            // 汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(buildingList.get(i).buildingName);
            // Only the first character of the pinyin is used, upper-cased.
            String sortLetter = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortLetter.matches("[A-Z]")) {
                building.sortLetters = sortLetter.toUpperCase();
                // Each letter is added once, so the index has no duplicates.
                if (!letterList.contains(sortLetter)) {
                    letterList.add(sortLetter);
                }
            } else {
                shouldAddAdvanceSortLetter = true;
                building.sortLetters = "#";
            }
            mSortList.add(building);
        }

        // 根据a-z进行排序
        Collections.sort(letterList);
        if (shouldAddAdvanceSortLetter) {
            letterList.add(0, "#");
        }

        String[] indexItems = new String[letterList.size()];
        letterList.toArray(indexItems);
        // The side bar is rebuilt from all loaded buildings after every page, then shown.
        sideBar.setIndexItems(indexItems);
        sideBar.setVisibility(View.VISIBLE);

        return mSortList;
    }
}
