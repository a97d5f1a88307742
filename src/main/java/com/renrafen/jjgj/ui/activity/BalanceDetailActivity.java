/*
 * Lists the user's balance records page by page, 20 at a time, from UserRepository.getBalance,
 * with pull-to-refresh and load-more on a BaseQuickAdapter. mNextRequestPage is the shared cursor:
 * refresh resets it to 1, and setData advances it after each page that delivers rows. Page 1
 * replaces the list while later pages append. A page shorter than 20 rows ends load-more, and a
 * failure on a later page marks load-more failed so it can be retried.
 */
package com.renrafen.jjgj.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.Balance;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.BalanceRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的账单
 */
@ContentView(R.layout.activity_balance_detail)
public class BalanceDetailActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    private BalanceAdapter balanceAdapter;
    private UserRepository userRepository;
    /**
     * Reset to 1 by refresh and incremented only in setData, so an empty or failed page is
     * requested again next time.
     */
    private int mNextRequestPage = 1;//下一次请求页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("我的账单");

        intiView();

        userRepository = new UserRepository();

        initData();
    }

    private void intiView(){
        balanceAdapter =  new BalanceAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(balanceAdapter);
        balanceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page the cursor currently points to.
                loadData(mNextRequestPage);
            }
        },data_rv);
        View footerView = getLayoutInflater().inflate(R.layout.rv_footer,null);
        balanceAdapter.addFooterView(footerView);

        // Only getItemOffsets has an effect: each row gets a 2 px bottom gap that acts as a
        // divider.
        data_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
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

    private void initData(){
        // setRefreshing(true) does not fire the refresh listener, so refresh is called directly.
        data_srl.setRefreshing(true);
        refresh();
    }

    private void refresh(){

        mNextRequestPage = 1;
        // Load-more is off while page 1 loads, so a later page cannot be requested concurrently;
        // the callbacks switch it back on.
        balanceAdapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    /**
     * 加载数据
     */
    private boolean loadData(int page){
        boolean isRefresh = page == 1;
        CommonListReq req = new CommonListReq();
        req.page = String.valueOf(page);
        // Must match the 20 used in setData; a page of exactly this size means more may follow.
        req.limit = "20";

        userRepository.getBalance(req, new ResponseCallback<BalanceRes>() {
            @Override
            public void onSuccess(BalanceRes res) {
                if(res.code == 0){
                    // An empty page 1 leaves the adapter's current rows untouched, while an empty
                    // later page ends load-more.
                    if(res.page.list.size() > 0) {
                        setData(isRefresh, res.page.list);
                    } else if (!isRefresh) {
                        balanceAdapter.loadMoreEnd(false);
                    }
                }else {
                    // On an error code only load-more is marked failed, so the user can retry that
                    // page.
                    checkTokenExpire(res.code);
                    if (!isRefresh) {
                        balanceAdapter.loadMoreFail();
                    }
                }

                // Only a refresh turns the spinner off and re-enables load more. Load-more results
                // end the footer through setData or the branches above instead.
                if (isRefresh) {
                    balanceAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);

                if (isRefresh) {
                    balanceAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    balanceAdapter.loadMoreFail();
                }
            }
        });
        // The request is asynchronous, so the return value says nothing about its outcome.
        return true;
    }

    /**
     * 仅供测试
     */
    private void setTestData(){
        List<Balance> dataList = new ArrayList<>();
        dataList.add(new Balance("2022-9-6", "小区名称",
                111,0, 30));
        dataList.add(new Balance("2022-9-8", "小区名称", 22,20,67888));
        dataList.add(new Balance("2022-9-10", "小区名称", 33,66,56));
        dataList.add(new Balance("2022-9-24", "小区名称", 44,78,99));
        setData(false, dataList);
    }

    /**
     * 设置数据
     */
    private void setData( boolean isRefresh, List<Balance> dataList) {
        // Advanced before the rows are applied. After page 1 the cursor is 2, and after page 2 it
        // is 3.
        mNextRequestPage++;

        final int size = dataList == null ? 0 : dataList.size();
        if (isRefresh) {
            balanceAdapter.setNewData(dataList);
        } else {
            if (size > 0) {
                balanceAdapter.addData(dataList);
            }
        }
        // Example: 20 rows call loadMoreComplete to allow another page. 7 rows call loadMoreEnd;
        // after a refresh it passes true, so the end view is hidden.
        if (size < 20) {
            balanceAdapter.loadMoreEnd(isRefresh);
        } else {
            balanceAdapter.loadMoreComplete();
        }
    }



    /**
     * Each row shows estateName, redPacketMoney formatted with priceF2YStr, and createDate; the
     * list starts empty until setData supplies rows.
     */
    private class BalanceAdapter extends BaseQuickAdapter<Balance, BaseViewHolder> {
        public BalanceAdapter() {
            super(R.layout.account_balance_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Balance balance) {
            helper.setText(R.id.type, balance.estateName);
            helper.setText(R.id.money, StringUtil.priceF2YStr(balance.redPacketMoney));
            helper.setText(R.id.time, balance.createDate);
        }
    }

}
