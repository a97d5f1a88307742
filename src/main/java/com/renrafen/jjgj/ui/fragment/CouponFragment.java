/*
 * Shows a pull-to-refresh, page-by-page list of coupons fetched from the community service and
 * lets the user claim one from its row. The initial load and every refresh reset the page counter
 * to 1 and request page 1. Scrolling to the footer requests mNextRequestPage, which setData
 * advances only after a successful page. Claiming a coupon shows a progress dialog, then reloads
 * the list from page 1 and posts a CouponGetEvent on EventBus so other screens can update. Replies
 * arrive through Retrofit's enqueue callbacks, which on Android run on the main thread, so the
 * adapter and refresh view are touched from there.
 */
package com.renrafen.jjgj.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseFragment;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.Coupon;
import com.renrafen.jjgj.net.req.AppCouponPageRequest;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.event.CouponGetEvent;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.NetworkErrorDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.fragment_coupon)
public class CouponFragment extends XUtilsBaseFragment {

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    private CouponAdapter couponAdapter;

    /**
     * Page number the next load-more will request. It starts at 1, refresh() puts it back to 1,
     * and setData() adds one per successful page, so after two full pages it is 3.
     */
    private int mNextRequestPage = 1;


    /**
     * Builds the list wiring before starting the first load, since initData() calls refresh(),
     * which needs couponAdapter to exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        //数据加载到第一时间
        initData();
    }

    private void initView() {
        couponAdapter = new CouponAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        data_rv.addItemDecoration(new AccessControlDivider());
        data_rv.setAdapter(couponAdapter);
        // Load-more is bound to data_rv and requests whatever mNextRequestPage holds at the moment
        // it fires, not a page fixed here.
        couponAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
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
     * Shows the spinner by hand, because setRefreshing(true) does not call the refresh listener,
     * then loads page 1. The null check skips the load if the view was not injected.
     */
    private void initData() {
        if (data_srl != null) {
            data_srl.setRefreshing(true);
            refresh();
        }
    }

    /**
     * Load-more is switched off while page 1 is in flight, so the footer cannot start a second
     * request that would append to a list about to be replaced. The response handler turns it back
     * on.
     */
    private void refresh() {
        mNextRequestPage = 1;
        couponAdapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    private void loadData(int pageIndex) {
        // Page 1 is treated as a refresh: its rows replace the list, and its completion stops the
        // swipe spinner instead of the footer.
        final boolean isRefresh = (pageIndex == 1);

        AppCouponPageRequest pageRequest = new AppCouponPageRequest();
        pageRequest.setPage(pageIndex);


        SmartCommunityRestClient.getClient()
                .getSmartCommunityService().couponList(pageRequest)
                .enqueue(new Callback<PageDataRes<Coupon>>() {
                    @Override
                    public void onResponse(Call<PageDataRes<Coupon>> call, Response<PageDataRes<Coupon>> response) {

                        PageDataRes<Coupon> res = response.body();
                        // Only code 0 counts as success. Any other code with a body goes to
                        // UiUtils.checkTokenExpire, and a missing body, such as on an HTTP error,
                        // changes no data.
                        if (res != null && res.code == 0) {
                            setData(isRefresh, response.body().data.getList());
                        } else if (res != null) {
                            UiUtils.checkTokenExpire(res, CouponFragment.this.getActivity());
                        }
                        // A refresh re-enables load-more and stops the spinner whatever the
                        // outcome. A failed later page marks the footer failed, while a successful
                        // one was already settled inside setData.
                        if (isRefresh) {
                            couponAdapter.setEnableLoadMore(true);
                            data_srl.setRefreshing(false);
                        } else if (res == null || res.code != 0) {
                            couponAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<PageDataRes<Coupon>> call, Throwable t) {
                        XLog.d("网络错误：1111--" + t.getMessage());
                        t.printStackTrace();
                        XLog.d(t.getMessage());
                        NetworkErrorDialog.showFor(getActivity(), 1500);

                        // A failed load-more leaves mNextRequestPage unchanged, so retrying from
                        // the load-more footer asks for the same page again.
                        if (isRefresh) {
                            couponAdapter.setEnableLoadMore(true);
                            data_srl.setRefreshing(false);
                        } else {
                            couponAdapter.loadMoreFail();
                        }
                    }

                });
    }


    /**
     * Advances the page counter, then replaces the rows for page 1 or appends them for later
     * pages; an empty later page appends nothing. A page shorter than 20 rows is taken as the last
     * one. For example, 20 rows on page 1 leave the footer ready for page 2, and 7 rows on page 2
     * are appended and end loading. isRefresh is passed to loadMoreEnd as its gone flag, so a
     * short first page ends loading without the end footer showing.
     */
    private void setData(final boolean isRefresh, final List list) {
        mNextRequestPage++;

        final int size = null == list ? 0 : list.size();
        if (isRefresh) {
            couponAdapter.setNewData(list);
        } else {
            if (size > 0) {
                couponAdapter.addData(list);
            }
        }
        if (size < 20) {
            couponAdapter.loadMoreEnd(isRefresh);
        } else {
            couponAdapter.loadMoreComplete();
        }
    }


    /**
     * Binds each Coupon to R.layout.coupon_item and handles taps on the row's claim view. It
     * starts with no data and is filled by setData.
     */
    private class CouponAdapter extends BaseQuickAdapter<Coupon, BaseViewHolder>
            implements BaseQuickAdapter.OnItemChildClickListener {

        public CouponAdapter() {
            super(R.layout.coupon_item, null);
            setOnItemChildClickListener(this);
        }

        /**
         * A null amount shows 0.00 instead of calling StringUtil.priceF2YStr. The validity line
         * appears only when both begin and end times exist, as two yyyy.MM.dd HH:mm values joined
         * by a hyphen; otherwise it is blanked so a reused row does not keep an old range.
         */
        @Override
        protected void convert(BaseViewHolder helper, Coupon item) {
            helper.setText(R.id.coupon_name_tv, item.getName());
            if (item.getAmt() != null) {
                helper.setText(R.id.coupon_amt_tv, StringUtil.priceF2YStr(item.getAmt().intValue()));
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

            // Registers collect_tv so its taps reach onItemChildClick below.
            helper.addOnClickListener(R.id.collect_tv);

        }


        /**
         * Only collect_tv taps claim a coupon. The lookup by position sits in a try block, so a
         * stale position or a bad cast is printed instead of crashing the screen.
         */
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            XLog.d("点击了：" + view.getId() + " " + view.toString());
            if (view.getId() == R.id.collect_tv) {
                try {
                    Coupon clo = (Coupon) adapter.getData().get(position);
                    if (clo != null) {
                        couponGet(clo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Claims the coupon by id behind the shared progress dialog. Any reply, whether success or
     * server error, refreshes the list and posts CouponGetEvent; a transport failure skips both
     * and just closes the dialog with a toast.
     */
    private void couponGet(Coupon item) {
        commonProgressDialog.show();
        commonProgressDialog.setTitle("领取中...");
        SmartCommunityRestClient.getClient()
                .getSmartCommunityService().couponGet(item.getId())
                .enqueue(new Callback<Res>() {
                    @Override
                    public void onResponse(Call<Res> call, Response<Res> response) {

                        Res res = response.body();
                        if (res != null && res.code == 0) {
                            commonProgressDialog.finish("领取成功");
                        } else {
                            // A blank server message, or no body, shows just the failure prefix,
                            // and that result stays up for 3000 ms.
                            commonProgressDialog.finish("失败：" +
                                            (res == null || StringUtils.isTrimEmpty(res.msg) ? "" : res.msg)
                                    , 3000);
                        }

                        refresh();
                        EventBus.getDefault().post(new CouponGetEvent());
                    }

                    @Override
                    public void onFailure(Call<Res> call, Throwable t) {
                        XLog.d("网络错误：1111--" + t.getMessage());
                        commonProgressDialog.dismiss();
                        ToastUtils.showLong("网络错误");
                    }

                });
    }


}
