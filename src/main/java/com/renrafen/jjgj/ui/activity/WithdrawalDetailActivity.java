/*
 * Shows the user's withdrawal orders as a paged list that supports pull-to-refresh and load-more.
 * A refresh resets mNextRequestPage to 1 and turns load-more off. loadData then sends an
 * asynchronous page request of 20 items through SmartCommunityRestClient. A successful response
 * goes to setData, which replaces or appends rows, moves the page counter forward and decides from
 * the page size whether more pages exist. Both response paths and the failure path turn load-more
 * back on and stop the refresh spinner once a page-1 request finishes.
 */
package com.renrafen.jjgj.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.AipWithdrawOrderDto;
import com.renrafen.jjgj.net.req.AppWithdrawPageRequest;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 提现明细
 */
@ContentView(R.layout.activity_withdrawal_detail)
public class WithdrawalDetailActivity  extends XUtilsBaseActivity{
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;


    private WithdrawAdapter withdrawAdapter;
    /**
     * Holds the 1-based page that the next request asks for. refresh sets it to 1, and only
     * setData increments it, so a failed page is requested again on the next load-more. For
     * example, after the first successful refresh it is 2.
     */
    private int mNextRequestPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提现明细");
        // The adapter must exist before initData runs, because refresh immediately calls
        // withdrawAdapter.setEnableLoadMore.
        intiView();
        initData();
    }


    private void intiView() {
        withdrawAdapter = new WithdrawAdapter();

        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(withdrawAdapter);

        // BaseQuickAdapter calls this when the list scrolls near its end. It always requests
        // whatever page mNextRequestPage currently names.
        withdrawAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);

        // The footer is inflated without a parent and handed to the adapter, so it is laid out
        // after the last data row.
        View footerView = getLayoutInflater().inflate(R.layout.rv_footer, null);
        withdrawAdapter.addFooterView(footerView);

        // Adds a 2-pixel gap under every item; the value is in raw pixels, not dp. The draw
        // overrides only call the defaults.
        data_rv.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0,0,0,2);
            }
        });

        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initData() {
        // Calling setRefreshing(true) from code does not fire onRefresh, so the first load shows
        // the spinner and calls refresh directly.
        data_srl.setRefreshing(true);
        refresh();
    }


    private void refresh() {
        // Load-more stays off while page 1 reloads, so a scroll cannot fire a second request that
        // would append onto data about to be replaced. The response or failure callback turns it
        // back on.
        mNextRequestPage = 1;
        withdrawAdapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    /**
     * isRefresh is fixed when the call is made, so the callbacks know whether to replace or
     * append. The method returns true as soon as the call is queued; the real outcome arrives
     * later on the callback.
     */
    private boolean loadData(int pageNum) {
        final boolean isRefresh = pageNum == 1;

        AppWithdrawPageRequest appWithdrawPageRequest = new AppWithdrawPageRequest();
        appWithdrawPageRequest.setPage(mNextRequestPage);
        appWithdrawPageRequest.setLimit(20);

        SmartCommunityRestClient.getClient().getSmartCommunityService()
                .listWithdraw(appWithdrawPageRequest).enqueue(new Callback<PageDataRes<AipWithdrawOrderDto>>() {
            @Override
            public void onResponse(Call<PageDataRes<AipWithdrawOrderDto>> call, Response<PageDataRes<AipWithdrawOrderDto>> response) {
                PageDataRes<AipWithdrawOrderDto> publicRes = response.body();
                // The server signals success with code 0. Any other code, or a missing body, is
                // treated as a failed load.
                if (publicRes != null && publicRes.code == 0) {
                    setData(isRefresh, publicRes.data.getList());
                } else {
                    // The token check runs only when a body came back with a server code. A null
                    // body skips it.
                    if (publicRes != null) {
                        checkTokenExpire(publicRes.code);
                    }
                    // For a later page, the adapter is told the load failed so its load-more view
                    // shows the failure state.
                    if (!isRefresh) {
                        withdrawAdapter.loadMoreFail();
                    }
                }

                // For a refresh, load-more is re-enabled and the spinner is stopped whether the
                // server reported success or an error.
                if (isRefresh) {
                    withdrawAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<PageDataRes<AipWithdrawOrderDto>> call, Throwable t) {
                // Transport-level failures, with no response at all, show the shared network error
                // dialog before the list state is reset.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);

                if (isRefresh) {
                    withdrawAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    withdrawAdapter.loadMoreFail();
                }
            }
        });

        return true;
    }



    /**
     * setData increments the page before anything else, so the next load-more asks for the
     * following page. Page 1 replaces the whole list. A later page is appended only if it has
     * items. A page with fewer than 20 rows counts as the last one. For example, if page 3 returns
     * 7 items, they are appended, mNextRequestPage becomes 4, and loadMoreEnd(false) is called.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;
        // A null list counts as zero items, so it ends paging.
        final int size = data == null ? 0 :data.size();
        if (isRefresh) {
            withdrawAdapter.setNewData(data);
        } else {
            if (size > 0) {
                withdrawAdapter.addData(data);
            }
        }
        // The limit of 20 must match the setLimit(20) value in loadData; otherwise a full page
        // would be taken as the last one.
        if (size < 20) {
            withdrawAdapter.loadMoreEnd(isRefresh);
        } else {
            withdrawAdapter.loadMoreComplete();
        }
    }









    /**
     * Row adapter over the account_balance_item layout. It starts with no data until setNewData is
     * called.
     */
    private class WithdrawAdapter extends BaseQuickAdapter<AipWithdrawOrderDto, BaseViewHolder> {

        public WithdrawAdapter() {
            super(R.layout.account_balance_item,null);
        }

        @Override
        protected void convert(BaseViewHolder helper, AipWithdrawOrderDto item) {

            helper.setText(R.id.type,item.getSummary());
            // intValue() drops any fractional part of the amount before it is formatted.
            helper.setText(R.id.money, StringUtil.priceF2YStr(item.getAmount().intValue()));
            // createTime is formatted as year-month-day hours:minutes:seconds.
            helper.setText(R.id.time, TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreateTime()));
        }
    }
}
