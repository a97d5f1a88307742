/*
 * Lists the user's pass records (放行条) from PassRepository, 20 per page, with pull-to-refresh and
 * load-more. Both paths go through loadData and share mNextRequestPage, and page 1 is treated as a
 * refresh. The add button opens AddPassActivity for a result, and a successful result reloads the
 * list from page 1. The inner adapter maps each pass status to a label, colours, mask overlays and
 * whether the reply section is shown, and it joins the address, applicant and customer name into
 * one line.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.PassRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.Pass;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.res.CommonRes;

import java.text.SimpleDateFormat;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pass)
public class PassActivity extends XUtilsBaseActivity {

    private PassAdapter passAdapter;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    private PassRepository passRepository;
    /**
     * Page to request next. It is reset to 1 by refresh and moved forward only in setData, so a
     * failed page is requested again on retry.
     */
    private int mNextRequestPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passRepository = new PassRepository();
        this.setTitle("放行条");
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a finished add-pass screen that returns the OK code reloads the list. Every other
        // request or result code is ignored.
        if (requestCode == AppConstants.REQUEST_CODE_ADD_PASS && resultCode == AppConstants.RESULT_CODE_OK) {
            refresh();
        }
    }

    private void initView() {
        setAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PassActivity.this.getApplication(), AddPassActivity.class);
                // Started for a result so that onActivityResult can refresh the list after a pass
                // is added.
                PassActivity.this.startActivityForResult(intent, AppConstants.REQUEST_CODE_ADD_PASS);
            }
        });
        passAdapter = new PassAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(passAdapter);
        passAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        // Adds a 2-pixel gap under each item; the draw overrides only call the defaults.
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

    /**
     * The spinner is not turned on here, so the first load runs without the refresh indicator. Its
     * completion still calls setRefreshing(false).
     */
    private void initData() {
        refresh();
    }

    private void refresh() {
        // Going back to page 1 is what makes loadData treat the request as a refresh.
        mNextRequestPage = 1;
        passAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        loadData(mNextRequestPage);
    }


    private void loadData(int pageIndex) {
        CommonListReq commonListReq = new CommonListReq();
        // Page size and page number are sent as strings. The 20 here must match the threshold in
        // setData.
        commonListReq.limit = "20";
        commonListReq.page = pageIndex + "";
        final boolean isRefresh = pageIndex == 1;
        passRepository.getPass(commonListReq, new ResponseCallback<PageDataRes<Pass>>() {
            @Override
            public void onSuccess(PageDataRes<Pass> res) {
                if (res.code == 0) {
                    setData(isRefresh, res.data.getList());
                } else {
                    // A non-zero code sets no data; a load-more is marked failed so it can be
                    // retried.
                    checkTokenExpire(res.code);
                    if (!isRefresh) {
                        passAdapter.loadMoreFail();
                    }
                }
                // After any page-1 success callback, even one with a non-zero code, load-more is
                // turned back on and the spinner is stopped.
                if (isRefresh) {//如果正在刷新
                    passAdapter.setEnableLoadMore(true);//恢复上拉加载功能
                    data_srl.setRefreshing(false);//下拉展示结束
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // A request failure shows the base activity's network error dialog. A page-1
                // failure restores the refresh state, and a later page is marked failed so it can
                // be retried.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                if (isRefresh) {//如果正在刷新
                    passAdapter.setEnableLoadMore(true);//恢复上拉加载功能
                    data_srl.setRefreshing(false);//下拉展示结束
                } else {
                    passAdapter.loadMoreFail();
                }
            }
        });
    }

    private void setData(boolean isRefresh, List data) {
        // Moves forward before the list is applied, so after a refresh the next load-more asks for
        // page 2.
        mNextRequestPage++;
        // A null list counts as empty. On a refresh it clears the adapter.
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            passAdapter.setNewData(data);//刷新 数据更新
        } else {
            if (size > 0) {
                passAdapter.addData(data);//否则进行添加数据
            }
        }
        // Fewer than 20 items marks the last page. On a refresh, loadMoreEnd(true) hides the end
        // footer.
        if (size < 20) {
            //如果没有更多数据了 则禁用上拉加载功能
            passAdapter.loadMoreEnd(isRefresh);
        } else {
            passAdapter.loadMoreComplete();
        }
    }

    /**
     * Binds each Pass to the pass_item layout. It starts empty and is filled only through setData.
     */
    private class PassAdapter extends BaseQuickAdapter<Pass, BaseViewHolder> {

        public PassAdapter() {
            super(R.layout.pass_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Pass item) {
            TimeUtils.millis2String(item.getPassTime());
            // Pass time and apply time are read as milliseconds. The pass date is shown without a
            // time, and the apply time is shown to the minute.
            helper.setText(R.id.time_tv, "放行日期 " + TimeUtils.millis2String(item.getPassTime(), new SimpleDateFormat("yyyy.MM.dd")));
            helper.setText(R.id.apply_time_tv, "申请于" + TimeUtils.millis2String(item.getApplyTime(), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
            helper.setText(R.id.apply_reason_tv, item.getApplyEvent());
            helper.setText(R.id.effects_tv, item.getPassGoods());
            // Decides whether the reply section pass_result_ll is shown. setGone shows it when
            // true and removes it when false. It is shown for statuses 1 and 2, for status 3 only
            // when the reply is not blank, and it is hidden for status 0.
            boolean isShowET = false;
            // Recycled rows may still show the expiry image, so it is removed first. Only status 3
            // makes it visible again.
            helper.setGone(R.id.outtime_iv, false);
            // Statuses 0 to 3 each set their own label and a matching colour for the state and
            // reply text. Only status 3 shows the three mask views and the expiry image.
            switch (item.getPassStatus()) {
                case 0://审核中
                    helper.setText(R.id.state_tv, "审核中");
                    helper.setTextColor(R.id.state_tv, getResources().getColor(R.color.colorPassVerify));
                    helper.setTextColor(R.id.pass_result_tv, getResources().getColor(R.color.colorPassVerify));
                    helper.setVisible(R.id.mask1_v, false);
                    helper.setVisible(R.id.mask2_v, false);
                    helper.setVisible(R.id.mask3_v, false);
                    helper.setVisible(R.id.outtime_iv, false);
                    break;
                case 1://已通过
                    helper.setText(R.id.state_tv, "已通过");
                    helper.setTextColor(R.id.state_tv, getResources().getColor(R.color.colorPassAdopt));
                    helper.setTextColor(R.id.pass_result_tv, getResources().getColor(R.color.colorPassAdopt));
                    helper.setVisible(R.id.mask1_v, false);
                    helper.setVisible(R.id.mask2_v, false);
                    helper.setVisible(R.id.mask3_v, false);
                    helper.setVisible(R.id.outtime_iv, false);
                    isShowET = true;
                    break;
                case 2://未通过
                    helper.setText(R.id.state_tv, "未通过");
                    helper.setTextColor(R.id.state_tv, getResources().getColor(R.color.colorPassUnAdopt));
                    helper.setTextColor(R.id.pass_result_tv, getResources().getColor(R.color.colorPassUnAdopt));
                    helper.setVisible(R.id.mask1_v, false);
                    helper.setVisible(R.id.mask2_v, false);
                    helper.setVisible(R.id.mask3_v, false);
                    helper.setVisible(R.id.outtime_iv, false);
                    isShowET = true;
                    break;
                case 3://已过期
                    helper.setText(R.id.state_tv, "已过期");
                    // A reply made only of whitespace counts as empty, so an expired pass with
                    // such a reply hides the reply section.
                    isShowET = !StringUtils.isTrimEmpty(item.getReplyContent());
                    helper.setTextColor(R.id.state_tv, getResources().getColor(R.color.colorPassOutTime));
                    helper.setTextColor(R.id.pass_result_tv, getResources().getColor(R.color.colorPassOutTime));
                    helper.setGone(R.id.outtime_iv, true);
                    helper.setVisible(R.id.mask1_v, true);
                    helper.setVisible(R.id.mask2_v, true);
                    helper.setVisible(R.id.mask3_v, true);
                    helper.setVisible(R.id.outtime_iv, true);
                    break;
            }
            helper.setGone(R.id.pass_result_ll, isShowET);
            // Joins the address, applicant and 「customer」 and skips any null parts. For example,
            // address "A", applicant null and customer "B" give "A 「B」".
            StringBuilder stringBuilder = new StringBuilder();
            if (item.getApplyAddress() != null) {
                stringBuilder.append(item.getApplyAddress());
                stringBuilder.append(" ");
            }
            if (item.getApplyPeople() != null) {
                stringBuilder.append(item.getApplyPeople());
                stringBuilder.append(" ");
            }
            if (item.getCustomerName() != null) {
                stringBuilder.append("「" + item.getCustomerName() + "」");
            }
            helper.setText(R.id.apply_people_tv, stringBuilder.toString());
            // The reply text is set only when it is not null.
            if (item.getReplyContent() != null) {
                helper.setText(R.id.pass_result_tv, item.getReplyContent());
            }
        }

    }
}
