/*
 * Shows the user's own coupon records, filtered by couponState 1, as a pull-to-refresh list loaded
 * page by page, with a use button on each row that opens the living_business target through
 * JumpManager. Paging follows the same pattern as the coupon list: refresh() sets the next page to
 * 1 and blocks load-more, each successful page advances mNextRequestPage, and a page shorter than
 * 20 rows ends loading. The fragment also subscribes on EventBus to CouponGetEvent and
 * CouponUseEvent and reloads from page 1 on either, so a coupon claimed or used elsewhere shows up
 * here. It stays registered from view creation until onDestroy.
 */
package com.renrafen.jjgj.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.CouponLog;
import com.renrafen.jjgj.net.req.AppCouponLogPageRequest;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.event.CouponGetEvent;
import com.renrafen.jjgj.ui.event.CouponUseEvent;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.fragment_coupon_log)
public class CouponLogFragment extends XUtilsBaseFragment {

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    private CouponLogAdapter couponLogAdapter;

    /**
     * Next page for load-more. refresh() resets it to 1 and setData() increments it after each
     * successful page.
     */
    private int mNextRequestPage = 1;


    private String keyword = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        //数据加载到第一时间
        initData();

        // 注册event
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because onViewCreated can run again for the same fragment instance when its
            // view is rebuilt, and EventBus refuses a second registration of one subscriber.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus drops its reference to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        couponLogAdapter = new CouponLogAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.addItemDecoration(new AccessControlDivider());
        data_rv.setAdapter(couponLogAdapter);
        couponLogAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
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

    }

    /**
     * Starts the spinner manually, since setRefreshing(true) does not fire the refresh listener,
     * then requests page 1.
     */
    private void initData() {
        if (data_srl != null) {
            data_srl.setRefreshing(true);
            refresh();
        }
    }

    /**
     * Disables load-more while page 1 loads, so no footer request appends to a list that is about
     * to be replaced.
     */
    private void refresh() {
        mNextRequestPage = 1;
        couponLogAdapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    private void loadData(int pageIndex) {
        final boolean isRefresh = (pageIndex == 1);

        AppCouponLogPageRequest pageRequest = new AppCouponLogPageRequest();
        pageRequest.setPage(pageIndex);
        // couponState 1 limits the records returned, and it is sent for every page, refreshes
        // included.
        pageRequest.setCouponState(1);

        SmartCommunityRestClient.getClient()
                .getSmartCommunityService().myCouponLogList(pageRequest)
                .enqueue(new Callback<PageDataRes<CouponLog>>() {
                    @Override
                    public void onResponse(Call<PageDataRes<CouponLog>> call, Response<PageDataRes<CouponLog>> response) {

                        PageDataRes<CouponLog> res = response.body();
                        // Code 0 hands the rows to setData. Another code with a body is passed to
                        // UiUtils.checkTokenExpire, and a null body leaves the list as it was.
                        if (res != null && res.code == 0) {
                            setData(isRefresh, response.body().data.getList());
                        } else if (res != null) {
                            UiUtils.checkTokenExpire(res, CouponLogFragment.this.getActivity());
                        }
                        // After page 1, load-more is turned back on and the spinner stops whether
                        // or not it succeeded. For a later page only a failure needs handling,
                        // because setData already closed the footer on success.
                        if (isRefresh) {
                            couponLogAdapter.setEnableLoadMore(true);
                            data_srl.setRefreshing(false);
                        } else if (res == null || res.code != 0) {
                            couponLogAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<PageDataRes<CouponLog>> call, Throwable t) {
                        XLog.d("网络错误：1111" + t.getMessage());
                        t.printStackTrace();
                        XLog.d(t.getMessage());
                        NetworkErrorDialog.showFor(getActivity(), 1500);

                        // A failed load-more keeps the same page number, so retrying from the
                        // load-more footer requests it again.
                        if (isRefresh) {
                            couponLogAdapter.setEnableLoadMore(true);
                            data_srl.setRefreshing(false);
                        } else {
                            couponLogAdapter.loadMoreFail();
                        }
                    }

                });
    }

    /**
     * Both subscribers run on the main thread, so refresh() can touch the adapter and views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponGetEvent(CouponGetEvent event) {
        // 其他界面领取了优惠券，刷新
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void couponUseEvent(CouponUseEvent event) {
        // 其他界面把优惠券用了，刷新
        refresh();
    }

    /**
     * Follows the same rules as the coupon list: page 1 replaces the rows, a later page appends
     * them if there are any, and fewer than 20 rows ends loading. For example, 12 rows on page 3
     * are appended and no page 4 is requested.
     */
    private void setData(final boolean isRefresh, final List list) {
        mNextRequestPage++;

        final int size = null == list ? 0 : list.size();
        if (isRefresh) {
            couponLogAdapter.setNewData(list);
        } else {
            if (size > 0) {
                couponLogAdapter.addData(list);
            }
        }
        if (size < 20) {
            couponLogAdapter.loadMoreEnd(isRefresh);
        } else {
            couponLogAdapter.loadMoreComplete();
        }
    }


    /**
     * Binds CouponLog rows to R.layout.coupon_log_item. The amount comes from getCouponAmt,
     * showing 0.00 when null, and the validity range appears only when both times are set.
     */
    private class CouponLogAdapter extends BaseQuickAdapter<CouponLog, BaseViewHolder>
            implements BaseQuickAdapter.OnItemChildClickListener {

        public CouponLogAdapter() {
            super(R.layout.coupon_log_item, null);
            setOnItemChildClickListener(this);
        }

        @Override
        protected void convert(BaseViewHolder helper, CouponLog item) {
            helper.setText(R.id.coupon_name_tv, item.getName());

            if (item.getCouponAmt() != null) {
                helper.setText(R.id.coupon_amt_tv, StringUtil.priceF2YStr(item.getCouponAmt().intValue()));
            } else {
                helper.setText(R.id.coupon_amt_tv, "0.00");
            }

            if (item.getAbleBeginTime() != null && item.getAbleEndTime() != null) {
                helper.setText(R.id.coupon_able_time_tv,
                        TimeUtils.getSafeDateFormat("yyyy.MM.dd HH:mm").format(item.getAbleBeginTime())
                                + "-" + TimeUtils.getSafeDateFormat("yyyy.MM.dd HH:mm").format
                                (item.getAbleEndTime()));
            } else {
                helper.setText(R.id.coupon_able_time_tv, "");
            }

            // Registers use_tv so its taps reach onItemChildClick.
            helper.addOnClickListener(R.id.use_tv);

        }


        /**
         * Only use_tv reacts, and it ignores position: every row jumps to the same living_business
         * target, not to a specific coupon.
         */
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.use_tv) {
                JumpManager.jump("living_business");
            }
        }
    }


}
