/*
 * Shows a paged list of the alleys in the estate passed as "key_estate", and finishes at once when
 * that extra is missing. A pull-to-refresh clears the list and requests page 1. Load-more requests
 * the next page until currPage reaches totalPage. Every page arrives through the shared
 * responseCallback, which appends the rows, recomputes the sort letters for the whole list and
 * rebuilds the side bar index. Picking a letter on the side bar scrolls to the first alley of that
 * section.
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
import com.renrafen.jjgj.net.entity.AlleyPage;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.req.SearchAlleyReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.SearchAlleyRes;
import com.renrafen.jjgj.ui.adapter.AlleyAdapter;
import com.renrafen.jjgj.utils.PinyinUtils;
import com.renrafen.jjgj.widget.slidebar.EasySideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择 "key_estate" 小区下的弄堂，每页 20 条，点击进入单元选择
 */
@ContentView(R.layout.activity_alley_choose)
public class AlleyChooseActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.current_choose)
    private TextView currentChoose;
    @ViewInject(R.id.sidebar)
    private EasySideBar sideBar;
    @ViewInject(R.id.recycler_view)
    private LRecyclerView recyclerView;

    private AlleyAdapter alleyAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private EstateRepository estateRepository = new EstateRepository();
    /**
     * Null until the first page arrives and reset to null on refresh. While it is null, load-more
     * does nothing.
     */
    private AlleyPage currentPage;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows.
     */
    private List<Alley> alleyList = new ArrayList<>();
    private Estate estate;

    /**
     * One callback serves every page. refreshComplete(20) runs on both success and failure so the
     * loading state always ends. The 20 matches the limit sent in loadData.
     */
    private ResponseCallback<SearchAlleyRes> responseCallback = new ResponseCallback<SearchAlleyRes>() {
        @Override
        public void onSuccess(SearchAlleyRes res) {
            recyclerView.refreshComplete(20);
            if (res.code == 0) {
                currentPage = res.page;
                // Pages are appended, not replaced. Only the refresh listener clears the list.
                alleyList.addAll(res.page.list);
                fillSortLetters();
                alleyAdapter.setData(alleyList);
                lRecyclerViewAdapter.notifyDataSetChanged();
            } else {
                // On a non-zero code only the token check runs, and the list is left unchanged.
                checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail(CommonRes res) {
            recyclerView.refreshComplete(20);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("弄堂");
        estate = getIntent().getParcelableExtra("key_estate");
        if (estate == null) {
            finish();
            return;
        }
        currentChoose.setText(estate.estateName);
        sideBar.setTextColor(R.color.colorSlidebar);
        // The side bar stays hidden until fillSortLetters has given it letters from a successful
        // page.
        sideBar.setVisibility(View.INVISIBLE);
        sideBar.setOnSelectIndexItemListener(new EasySideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(int index, String letter) {
                // Returns -1 when no alley carries that letter, and the scroll is skipped in that
                // case.
                int position = alleyAdapter.getPositionForSection(letter.charAt(0));
                if (position != -1) {
                    // 第 0 行是刷新头
                    recyclerView.scrollToPosition(position + 1);
                }
            }
        });

        alleyAdapter = new AlleyAdapter(this);
        alleyAdapter.setData(alleyList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(alleyAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (currentPage != null) {
                    // For example, at page 2 of 3 this loads page 3; at page 3 of 3 the footer
                    // switches to the no-more hint.
                    if (currentPage.currPage < currentPage.totalPage) {
                        loadData(currentPage.currPage + 1);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset clears the no-more flag, drops the page and empties the list before
                // the request, so stale rows disappear while page 1 loads.
                recyclerView.setNoMore(false);
                currentPage = null;
                alleyList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData(1);
            }
        });
        // The first load goes through the same refresh listener as a pull.
        recyclerView.refresh();
    }

    private void loadData(int page) {
        SearchAlleyReq req = new SearchAlleyReq();
        // The request carries all of its fields as strings.
        req.estateId = String.valueOf(estate.estateId);
        req.page = String.valueOf(page);
        req.limit = "20";
        estateRepository.searchAlley(req, responseCallback);
    }

    /**
     * 按名称拼音首字母（非字母为 "#"）标记每个弄堂，并据此生成侧边栏索引
     */
    private void fillSortLetters() {
        // A TreeSet removes duplicates and sorts the letters. "#" sorts before "A", so names
        // starting with B, A and 1 give the index [#, A, B].
        TreeSet<String> letters = new TreeSet<>();
        for (Alley alley : alleyList) {
            // Takes the first character of the name's pinyin and upper-cases it.
            String letter = PinyinUtils.getPingYin(alley.alleyName).substring(0, 1).toUpperCase();
            // Any first character outside A–Z, such as a digit, is grouped under "#".
            alley.sortLetters = letter.matches("[A-Z]") ? letter : "#";
            letters.add(alley.sortLetters);
        }
        // Rebuilt from the whole accumulated list on every page, so letters from earlier pages
        // stay in the index.
        sideBar.setIndexItems(letters.toArray(new String[0]));
        sideBar.setVisibility(View.VISIBLE);
    }
}
