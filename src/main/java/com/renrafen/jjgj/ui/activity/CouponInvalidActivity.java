/*
 * Shows a paged list of the user's coupon records that can no longer be used. onCreate connects
 * the adapter's load-more and the swipe-to-refresh to loadData, then starts the first refresh.
 * refresh resets the page counter to 1 and turns load-more off while page 1 is loading. Each
 * successful response goes through setData, which replaces or appends rows and advances
 * mNextRequestPage. After every page-1 request, whatever its outcome, loaded turns load-more back
 * on and stops the spinner.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.CouponLog;
import com.renrafen.jjgj.net.req.AppCouponLogPageRequest;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 已失效的优惠券：已使用或已过期的领取记录，分页加载
 */
@ContentView(R.layout.activity_coupon_invalid)
public class CouponInvalidActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    private InvalidCouponAdapter adapter = new InvalidCouponAdapter();
    /**
     * The page that the next load-more asks for. refresh resets it to 1, and only setData
     * increments it, so a failed request is retried with the same page number.
     */
    private int mNextRequestPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("已失效");
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.addItemDecoration(new AccessControlDivider());
        data_rv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // setRefreshing does not fire onRefresh, so the spinner is switched on here and refresh is
        // called directly.
        data_srl.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        mNextRequestPage = 1;
        // Load-more stays off until loaded turns it back on, so scrolling to the end cannot start
        // a page-2 request while page 1 is still in flight.
        adapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    private void loadData(int pageIndex) {
        // A page-1 request counts as a refresh: its result replaces the list instead of being
        // appended.
        final boolean isRefresh = (pageIndex == 1);
        AppCouponLogPageRequest pageRequest = new AppCouponLogPageRequest();
        pageRequest.setPage(pageIndex);
        // 1 为可使用，其他状态为已使用或已过期
        pageRequest.setCouponState(2);
        SmartCommunityRestClient.getClient()
                .getSmartCommunityService().myCouponLogList(pageRequest)
                .enqueue(new Callback<PageDataRes<CouponLog>>() {
                    @Override
                    public void onResponse(Call<PageDataRes<CouponLog>> call, Response<PageDataRes<CouponLog>> response) {
                        PageDataRes<CouponLog> res = response.body();
                        // Retrofit returns a null body for a non-2xx response, and that case is
                        // shown as a network error.
                        if (res == null) {
                            networkErrorDialog.show();
                            networkErrorDialog.finish(1500);
                        } else if (res.code == 0) {
                            setData(isRefresh, res.data.getList());
                        } else {
                            // For any other code the list is left unchanged, and the code is
                            // passed to checkTokenExpire.
                            checkTokenExpire(res.code);
                        }
                        // Only a load-more request needs loadMoreFail. A failed refresh just stops
                        // the spinner in loaded and keeps the old rows.
                        if (!isRefresh && (res == null || res.code != 0)) {
                            adapter.loadMoreFail();
                        }
                        // loaded is reached on every outcome, so the refresh spinner cannot stay
                        // on.
                        loaded(isRefresh);
                    }

                    @Override
                    public void onFailure(Call<PageDataRes<CouponLog>> call, Throwable t) {
                        networkErrorDialog.show();
                        networkErrorDialog.finish(1500);
                        if (!isRefresh) {
                            adapter.loadMoreFail();
                        }
                        loaded(isRefresh);
                    }
                });
    }

    /**
     * Only refreshes change the spinner and the load-more switch. After a load-more, the adapter's
     * footer state is set by setData or loadMoreFail.
     */
    private void loaded(boolean isRefresh) {
        if (isRefresh) {
            adapter.setEnableLoadMore(true);
            data_srl.setRefreshing(false);
        }
    }

    /**
     * 不足 20 条即为最后一页
     */
    private void setData(boolean isRefresh, List<CouponLog> list) {
        // The counter moves forward even when a page comes back empty. Example: a refresh returns
        // 20 rows, so the counter becomes 2 and loadMoreComplete runs. The next load returns 7
        // rows, so they are appended, the counter becomes 3 and loading ends.
        mNextRequestPage++;
        int size = list == null ? 0 : list.size();
        if (isRefresh) {
            adapter.setNewData(list);
        } else if (size > 0) {
            adapter.addData(list);
        }
        if (size < 20) {
            // isRefresh is passed as the flag that hides the end-of-list footer, so a first page
            // shorter than 20 shows no footer.
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    private class InvalidCouponAdapter extends BaseQuickAdapter<CouponLog, BaseViewHolder> {

        InvalidCouponAdapter() {
            // The adapter starts with no rows; setData fills it.
            super(R.layout.coupon_log_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponLog item) {
            helper.setText(R.id.coupon_name_tv, item.getName());
            // A null amount is formatted as 0.
            helper.setText(R.id.coupon_amt_tv, StringUtil.priceF2YStr(item.getCouponAmt() == null ? 0 : item.getCouponAmt()));
            // The validity line is filled only when both ends are known. Otherwise it is cleared,
            // so a recycled row does not keep the previous coupon's dates.
            if (item.getAbleBeginTime() != null && item.getAbleEndTime() != null) {
                helper.setText(R.id.coupon_able_time_tv,
                        TimeUtils.getSafeDateFormat("yyyy.MM.dd HH:mm").format(item.getAbleBeginTime())
                                + "-" + TimeUtils.getSafeDateFormat("yyyy.MM.dd HH:mm").format(item.getAbleEndTime()));
            } else {
                helper.setText(R.id.coupon_able_time_tv, "");
            }
            // Only a useState of 1 reads as used; any other value, including null, shows expired.
            // Comparing with Integer.valueOf(1).equals avoids unboxing a null.
            helper.setText(R.id.use_tv, Integer.valueOf(1).equals(item.getUseState()) ? "已使用" : "已过期");
        }
    }
}
