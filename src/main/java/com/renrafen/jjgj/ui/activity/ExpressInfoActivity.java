/*
 * Shows the tracking history of an order's shipment. The order number and shipment number arrive
 * as the "orderNo" and "data" extras. The shipment number is displayed and can be copied, while
 * the order number drives one request: its detail entries fill the list, and its first entry and
 * company name fill the header. When the server returns no entries, the screen closes with a
 * toast.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.OrderRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.ExpressInfo;
import com.renrafen.jjgj.net.entity.ExpressInfoItem;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.UIUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_express_info)
public class ExpressInfoActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.express_info_tv)
    private TextView express_info_tv;
    @ViewInject(R.id.express_sheet_tv)
    private TextView express_sheet_tv;
    @ViewInject(R.id.express_company_tv)
    private TextView express_company_tv;
    @ViewInject(R.id.express_ll)
    private LinearLayout express_ll;
    private ExpressInfoAdapter expressInfoAdapter;
    private OrderRepository orderRepository;
    private String orderNo;
    /**
     * Shipment number shown in the header and copied to the clipboard; null if the extra is
     * absent.
     */
    private String expressSheet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderRepository = new OrderRepository();
        orderNo = getIntent().getStringExtra("orderNo");
        expressSheet = getIntent().getStringExtra("data");
        initView();
        initData();
    }

    private void initView() {
        expressInfoAdapter = new ExpressInfoAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        data_rv.setLayoutManager(layoutManager);
        data_rv.setAdapter(expressInfoAdapter);
    }

    private void initData() {
        // Set before the request returns, so it shows even if the lookup fails.
        express_sheet_tv.setText("物流单号：" + expressSheet);
        orderRepository.expressInfo(orderNo, new ResponseCallback<DataRes<ExpressInfo>>() {
            @Override
            public void onSuccess(DataRes<ExpressInfo> expressInfoDataRes) {
                if (expressInfoDataRes.code == 0) {
                    ExpressInfo expressInfo = expressInfoDataRes.data;
                    // The adapter receives the details before the empty check below, so it is also
                    // given a null or empty list.
                    expressInfoAdapter.setNewData(expressInfo.getDetails());
                    if (expressInfo.getDetails() == null || expressInfo.getDetails().size() == 0) {
                        // Closes the screen and shows the toast from the UI thread; the header
                        // fields are not set in this case.
                        runOnUiThread(() -> {
                            finish();
                            ToastCenterUtil.toastLong(ExpressInfoActivity.this, "物流信息不存在");
                        });
                        return;
                    }
                    // The header shows the text of the first entry of details.
                    express_info_tv.setText(expressInfo.getDetails().get(0).getContext());
                    express_company_tv.setText("物流公司：" + expressInfo.getExpressName());
                } else {
                    ToastCenterUtil.toast(ExpressInfoActivity.this, expressInfoDataRes.msg);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // On failure the list stays empty, the network error dialog is shown, and then
                // finish(1500) is called on it.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }

    @Event(value = {R.id.express_sheet_copy_tv}, type = View.OnClickListener.class)
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.express_sheet_copy_tv:
                // The clipboard and the toast both use expressSheet, so they show the same number.
                UIUtil.copy2Clipboard(this, expressSheet);
                ToastCenterUtil.toast(this, "成功复制单号：" + expressSheet);
                break;
        }
    }

    /**
     * Binds each tracking entry's time and description text into express_info_item. It is created
     * with no data, which the request supplies later.
     */
    private class ExpressInfoAdapter extends BaseQuickAdapter<ExpressInfoItem, BaseViewHolder> {
        public ExpressInfoAdapter() {
            super(R.layout.express_info_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, ExpressInfoItem item) {
            helper.setText(R.id.express_time_tv, item.getFtime());
            helper.setText(R.id.express_info_desc_tv, item.getContext());
        }
    }
}
