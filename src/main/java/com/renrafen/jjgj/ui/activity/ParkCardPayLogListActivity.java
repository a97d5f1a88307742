/*
 * Shows the payment records of one parking monthly card, whose id comes from the "id" intent
 * extra, as a list loaded 20 records per page. Pull-to-refresh and the adapter's load-more both
 * call loadData, and they share mNextRequestPage: refresh resets it to 1 and setData moves it
 * forward after each page that returns code 0. A request for page 1 counts as a refresh, so its
 * result replaces the list, and when it ends load-more is switched back on and the spinner stops.
 * Any later page is appended, or marked as a failed load-more. The inner adapter formats each
 * record with the activity's shared amount and date formatters.
 */
package com.renrafen.jjgj.ui.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.SmartCommunityService;
import com.renrafen.jjgj.net.base.AppPage;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.entity.ParkCardPayLog;
import com.renrafen.jjgj.net.req.PageParkCardPayLogRequest;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 缴费记录
 */
@ContentView(R.layout.activity_park_card_pay_log)
public class ParkCardPayLogListActivity extends XUtilsBaseActivity {

    /**
     * Built in intiView before any request is sent, so loadData and setData can always use it.
     */
    private ParkCardPayLogAdapter parkCardPayLogAdapter;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.null_tv)
    private TextView null_tv;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    /**
     * Page to request next. It starts at 1 and is reset by refresh. Only setData moves it forward,
     * so a page that fails or returns a non-zero code is requested again on the next attempt.
     */
    private int mNextRequestPage = 1;
    private SmartCommunityService smartCommunityService;
    /**
     * Shows amounts with exactly two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Parking card id sent with every page request. It is -1 when the extra is missing.
     */
    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("缴费记录");
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
        // A missing extra gives the -1 default, and the check below treats any negative value as
        // an invalid card.
        id = getIntent().getLongExtra("id", -1L);
        if (id < 0) {
            ToastCenterUtil.toast(ParkCardPayLogListActivity.this, "停车月卡无效");
            // Closes before the views and data are set up, so no request is made for an invalid
            // card.
            finish();
        } else {
            intiView();
            initData();
        }
    }

    private void intiView() {
        parkCardPayLogAdapter = new ParkCardPayLogAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(parkCardPayLogAdapter);
        // Runs when the list scrolls to its end. After the first page has loaded, mNextRequestPage
        // is 2 or more, so this request is handled as an append and not as a refresh.
        parkCardPayLogAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        data_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            //每个格子底部留出间距
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 2-pixel gap under each item and no offset on the other sides.
                outRect.set(0, 0, 0, 2);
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
        // refresh() does not turn on the spinner itself; the swipe gesture shows it for user
        // refreshes, so the first load sets it here.
        data_srl.setRefreshing(true);
        refresh();
    }

    private void refresh() {
        // Going back to page 1 is what makes loadData treat the request as a refresh.
        mNextRequestPage = 1;
        parkCardPayLogAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        loadData(mNextRequestPage);
    }

    private void loadData(int pageIndex) {
        // Only page 1 is a refresh. It replaces the list and shows the empty view when needed,
        // while every other page appends.
        final boolean isRefresh = pageIndex == 1;
        PageParkCardPayLogRequest pageParkCardPayLogRequest = new PageParkCardPayLogRequest();
        pageParkCardPayLogRequest.setPage(pageIndex);
        // Page size. setData compares against the same 20 to decide whether this was the last
        // page.
        pageParkCardPayLogRequest.setLimit(20);
        pageParkCardPayLogRequest.setId(id);
        smartCommunityService.parkCardPayLogList(pageParkCardPayLogRequest).enqueue(new Callback<AppRes<AppPage<ParkCardPayLog>>>() {
            @Override
            public void onResponse(Call<AppRes<AppPage<ParkCardPayLog>>> call, Response<AppRes<AppPage<ParkCardPayLog>>> response) {
                if (response.isSuccessful()) {
                    AppRes<AppPage<ParkCardPayLog>> appRes = response.body();
                    // Data is shown only when checkTokenExpire returns false and the code is 0. In
                    // every other case the server message is toasted and the list is left
                    // unchanged.
                    if (!checkTokenExpire(appRes.getCode())) {
                        if (appRes.getCode() == 0) {
                            setData(isRefresh, appRes.getData().getList());
                        } else {
                            ToastCenterUtil.toast(ParkCardPayLogListActivity.this, appRes.getMsg());
                            if (!isRefresh) {
                                parkCardPayLogAdapter.loadMoreFail();
                            }
                        }
                    } else {
                        ToastCenterUtil.toast(ParkCardPayLogListActivity.this, appRes.getMsg());
                        if (!isRefresh) {
                            parkCardPayLogAdapter.loadMoreFail();
                        }
                    }
                    // After a page-1 response is handled, load-more is turned on again and the
                    // spinner is stopped, whether or not data came back.
                    if (isRefresh) {//   刷新
                        parkCardPayLogAdapter.setEnableLoadMore(true);//恢复上拉加载功能
                        data_srl.setRefreshing(false);//下拉展示结束
                    }
                } else {
                    ToastCenterUtil.toast(ParkCardPayLogListActivity.this, "请求异常");
                    if (isRefresh) {
                        parkCardPayLogAdapter.setEnableLoadMore(true);//恢复上拉加载功能
                        data_srl.setRefreshing(false);
                    } else {
                        parkCardPayLogAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppRes<AppPage<ParkCardPayLog>>> call, Throwable t) {
                // A transport failure shows the base activity's network error dialog instead of a
                // toast.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                if (isRefresh) {//如果正在刷新
                    parkCardPayLogAdapter.setEnableLoadMore(true);//恢复上拉加载功能
                    data_srl.setRefreshing(false);//下拉展示结束
                } else {
                    parkCardPayLogAdapter.loadMoreFail();
                }
            }
        });
    }

    private void setData(boolean isRefresh, List data) {
        // The counter moves forward before the list is checked, so after a successful refresh the
        // next load-more asks for page 2.
        mNextRequestPage++;
        // A null list counts as empty, so a refresh clears the adapter and shows the empty view.
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            parkCardPayLogAdapter.setNewData(data);//刷新 数据更新
        } else {
            if (size > 0) {
                parkCardPayLogAdapter.addData(data);//否则进行添加数据
            }
        }
        // A page with fewer than 20 records is the last one. For example, with 35 records, page 1
        // returns 20 and calls loadMoreComplete. Page 2 then returns 15 and calls
        // loadMoreEnd(false), which shows the end footer. On a refresh, loadMoreEnd(true) hides
        // that footer.
        if (size < 20) {
            //如果没有更多数据了 则禁用上拉加载功能
            parkCardPayLogAdapter.loadMoreEnd(isRefresh);
        } else {
            parkCardPayLogAdapter.loadMoreComplete();
        }
        //如果是刷新操作，并且没有数据的话，那么显示空页面
        if (isRefresh && size == 0) {
            null_tv.setVisibility(View.VISIBLE);
        } else {
            null_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each record to the park_card_pay_log_item layout. It starts with no data and is filled
     * only through setData.
     */
    private class ParkCardPayLogAdapter extends BaseQuickAdapter<ParkCardPayLog, BaseViewHolder> {

        public ParkCardPayLogAdapter() {
            super(R.layout.park_card_pay_log_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ParkCardPayLog item) {
            // The paid amount uses the "0.00" formatter, and the pay time uses the shared
            // yyyy-MM-dd HH:mm:ss formatter.
            helper.setText(R.id.real_amt_tv, decimalFormat.format(item.getRealAmt()));
            helper.setText(R.id.months_tv, item.getPayMonths() + "个月");
            helper.setText(R.id.pay_at_tv, simpleDateFormat.format(item.getPayAt()));
        }

    }
}
