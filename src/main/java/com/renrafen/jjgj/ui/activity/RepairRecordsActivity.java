/*
 * Shows repair records in a paged list with pull-to-refresh and load-more. A refresh resets the
 * page state and the list, then loadData asks for page 1; each load-more asks for currPage + 1
 * until totalPage is reached. Each response appends its page to repairList and stores its page
 * data in currentPage, which decides the next request. The first load comes from calling refresh
 * at the end of initView.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.RepairRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.Repair;
import com.renrafen.jjgj.net.entity.RepairListPage;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.RepairListRes;
import com.renrafen.jjgj.ui.adapter.RepairRecordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_repair_records)
public class RepairRecordsActivity extends XUtilsBaseActivity {

    private LRecyclerView recyclerView;
    private List<Repair> repairList = new ArrayList<>();
    private RepairRecordAdapter repairRecordAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Null means no page has loaded yet; loadData then asks for page 1 and load-more does nothing.
     */
    private RepairListPage currentPage;
    private RepairRepository repairRepository;

    private ResponseCallback<RepairListRes> responseCallback = new ResponseCallback<RepairListRes>() {
        @Override
        public void onSuccess(RepairListRes res) {
            recyclerView.refreshComplete(Integer.valueOf("10"));
            if(res.code == 0){
                if (repairList == null) {
                    repairList = new ArrayList<>();
                }
                // Stored before appending, so the next load-more works from this page's numbers.
                currentPage = res.page;
                repairList.addAll(res.page.list);
                repairRecordAdapter.setData(repairList);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }else{
                // On a non-zero code the list and the current page stay as they were.
                RepairRecordsActivity.this.checkTokenExpire(res.code);
            }
        }

        @Override
        public void onFail(CommonRes res) {
            // currentPage is not changed on failure, so the next load-more asks for the same page
            // again.
            recyclerView.refreshComplete(Integer.valueOf("10"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("记录");
        initView();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view_repair);
        repairRecordAdapter = new RepairRecordAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        repairList = new ArrayList<>();
        repairRecordAdapter.setData(repairList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(repairRecordAdapter);
        recyclerView.setAdapter(lRecyclerViewAdapter);
        repairRepository = new RepairRepository();
        recyclerView.setFooterViewHint("加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(currentPage == null){
                    return;
                }
                // For example, currPage 2 of 3 requests page 3, while currPage 3 of 3 shows the
                // no-more footer.
                if(currentPage.currPage < currentPage.totalPage){
                    loadData();
                } else {
                    //the end
                    recyclerView.setNoMore(true);
                }
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The no-more state is cleared and currentPage set to null so loadData asks for
                // page 1; the list is emptied first so the old records are not kept alongside the
                // new first page.
                recyclerView.setNoMore(false);
                currentPage = null;
                repairList.clear();
                lRecyclerViewAdapter.notifyDataSetChanged();
                loadData();
            }
        });
        // Starts the first load through the refresh listener above.
        recyclerView.refresh();
    }

    /**
     * Page numbers start at 1 and each request asks for 20 records, both sent as strings; returns
     * false without a request once the next page would pass totalPage.
     */
    private boolean loadData() {
        CommonListReq req = new CommonListReq();
        int page = 1;
        if (currentPage != null) {
            page = currentPage.currPage + 1;
            if (page > currentPage.totalPage) {
                return false;
            }
        }
        req.page = String.valueOf(page);
        req.limit = "20";
        repairRepository.getRepairInfos(req, responseCallback);
        return true;
    }
}
