/*
 * Lists welfare activity records passed in as the "data" extra, one row per
 * WelfareActivityLogEntity. onCreate reads the serialized ArrayList; initView then attaches the
 * adapter and initData fills it. A missing extra leaves the list empty. Each row shows names,
 * contact details, the gift, an amount, the creation time and a processing state mapped from
 * optState.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.net.welfare.WelfareActivityLogEntity;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welfare_act_log)
public class WelfareActLogActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    private ArrayList<WelfareActivityLogEntity> dataList;

    private WelfareActLogAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast matches the ArrayList that the welfare screen puts under "data". A missing
        // extra gives null, which initData then skips.
        dataList = (ArrayList<WelfareActivityLogEntity>) getIntent().getSerializableExtra("data");
        setTitle("活动记录");
        initView();
        initData();
    }

    private void initView() {
        adapter = new WelfareActLogAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(adapter);
    }

    /**
     * This must run after initView, because the adapter is created there.
     */
    private void initData() {
        if (dataList != null) {
            adapter.setNewData(dataList);
        }
    }


    private class WelfareActLogAdapter extends BaseQuickAdapter<WelfareActivityLogEntity, BaseViewHolder> {
        public WelfareActLogAdapter() {
            super(R.layout.welfare_act_log_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, WelfareActivityLogEntity item) {
            helper.setText(R.id.activity_name_tv, item.getActivityName());

            // optState values 0, 1 and 2 map to auto-processed, pending and processed. Any other
            // value sets no state text here.
            switch (item.getOptState()) {
                case 0:
                    helper.setText(R.id.opt_state_tv, "自动处理");
                    break;
                case 1:
                    helper.setText(R.id.opt_state_tv, "待处理");
                    break;
                case 2:
                    helper.setText(R.id.opt_state_tv, "已处理");
                    break;
            }
            helper.setText(R.id.rela_name_tv, item.getRelaName());
            helper.setText(R.id.user_mobile_tv, item.getUserMobile());
            helper.setText(R.id.acitivty_gift_tv, item.getActivityGift());
            // The amount is shown only when it is non-null and positive, formatted by
            // StringUtil.priceF2YStr after a fixed prefix. Null or zero shows the "none" text
            // instead.
            if (item.getActivityJjj() != null && item.getActivityJjj() > 0) {
                helper.setText(R.id.acitivty_jjj_tv, "金街金" + StringUtil.priceF2YStr(item.getActivityJjj()));
            } else {
                helper.setText(R.id.acitivty_jjj_tv, "无");
            }
            helper.setText(R.id.create_time_tv, TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(item.getCreateTime()));

            // Contact text appears only when name, mobile and address are all non-blank, laid out
            // as "name mobile" with the address on a new line. Otherwise the label is cleared, so
            // a recycled row shows no leftover text.
            if (!StringUtils.isTrimEmpty(item.getMobile()) && !StringUtils.isTrimEmpty(item.getName()) && !StringUtils.isTrimEmpty(item.getAddress())) {
                helper.setText(R.id.user_info_tv, item.getName() + " " + item.getMobile() + "\n" + item.getAddress());
            } else {
                helper.setText(R.id.user_info_tv, "");
            }

            // Sets both the state and result labels. For state 2, the result label adds the
            // operator remark after the processed label.
            switch (item.getOptState()) {
                case 0:
                    helper.setText(R.id.opt_state_tv, "自动处理");
                    helper.setText(R.id.opt_result_tv, "自动处理");
                    break;
                case 1:
                    helper.setText(R.id.opt_state_tv, "待处理");
                    helper.setText(R.id.opt_result_tv, "待处理");
                    break;
                case 2:
                    helper.setText(R.id.opt_state_tv, "已处理");
                    helper.setText(R.id.opt_result_tv, "已处理:" + item.getOptRemark());
                    break;
            }

        }

    }


}
