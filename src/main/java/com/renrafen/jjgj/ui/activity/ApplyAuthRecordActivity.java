/*
 * Pages through the user's authorisation requests 20 at a time with LRecyclerView. A refresh
 * clears applyList and loads page 1. Load-more asks for the next page while currPage is below
 * totalPage, and otherwise marks the list as having no more. Each response appends to applyList,
 * which the adapter shares, and then notifies the wrapping adapter.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Apply;
import com.renrafen.jjgj.net.entity.ApplyListPage;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.ApplyListRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.adapter.ApplyAuthAdapter;
import com.renrafen.jjgj.ui.adapter.RecordDivider;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 认证申请记录：分页列出本人提交过的房间认证申请及审核结果
 */
@ContentView(R.layout.activity_apply_auth_record)
public class ApplyAuthRecordActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.recycler_view)
    private LRecyclerView recyclerView;
    private ApplyAuthAdapter adapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * The same instance is given to the adapter, so changes here are what the list shows.
     */
    private List<Apply> applyList = new ArrayList<>();
    private ApplyListPage currentPage;
    private EstateRepository estateRepository = new EstateRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("申请记录");
        adapter = new ApplyAuthAdapter(this);
        adapter.setData(applyList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecordDivider());
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnLoadMoreListener(() -> {
            // Unlike an explicit end of data, a missing page (refresh still in flight) also sets
            // no-more here. The following refresh clears that flag again.
            if (currentPage != null && currentPage.currPage < currentPage.totalPage) {
                loadData(currentPage.currPage + 1);
            } else {
                recyclerView.setNoMore(true);
            }
        });
        recyclerView.setOnRefreshListener(() -> {
            // The reset happens before the request so old rows vanish at once.
            recyclerView.setNoMore(false);
            currentPage = null;
            applyList.clear();
            lRecyclerViewAdapter.notifyDataSetChanged();
            loadData(1);
        });
        recyclerView.refresh();
    }

    private void loadData(int page) {
        CommonListReq req = new CommonListReq();
        req.page = String.valueOf(page);
        req.limit = "20";
        // A new callback is created for each request. Both branches call refreshComplete(20),
        // matching the limit of 20.
        estateRepository.getApplyList(req, new ResponseCallback<ApplyListRes>() {
            @Override
            public void onSuccess(ApplyListRes res) {
                recyclerView.refreshComplete(20);
                if (res.code == 0) {
                    currentPage = res.page;
                    // Rows are appended; only a refresh empties the list.
                    applyList.addAll(res.page.list);
                    lRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // Non-zero codes only go to the token check and leave the list as it was.
                    checkTokenExpire(res.code);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                recyclerView.refreshComplete(20);
            }
        });
    }
}
