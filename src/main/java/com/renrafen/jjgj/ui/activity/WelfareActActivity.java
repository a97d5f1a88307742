/*
 * Shows one welfare activity identified by a JSON extra: a header of its details, a list of its
 * images, and buttons to join it or open a sub-activity. onCreate parses "key_jump_extra" into
 * welfareJumpExtra and finishes early if the extra is missing, fails to parse or has no activity
 * id. Otherwise initView wires the adapter, header, footer, pull-to-refresh and the record button,
 * and refresh starts the first load. requestData stores the fetched summary in summaryDto and
 * renders it through initData; the record button and the join dialog both read that shared field.
 * Joining posts a request and refreshes on success, while the sub button reopens this same screen
 * for the sub-activity.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.welfare.AppWelfareActivityActiveRequest;
import com.renrafen.jjgj.net.welfare.WelfareActivityInfoDto;
import com.renrafen.jjgj.net.welfare.WelfareActivitySummaryDto;
import com.renrafen.jjgj.net.welfare.WelfareJumpExtra;
import com.renrafen.jjgj.ui.dialog.WelfareActDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_welfare_act)
public class WelfareActActivity extends XUtilsBaseActivity {

    /**
     * Raw JSON taken from the intent; it is used only to be parsed in onCreate.
     */
    private String jumpExtra;//传递的参数

    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;

    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;

    /**
     * Parsed form of jumpExtra. Once onCreate passes its checks it is non-null with a non-null
     * activity id, and refresh, initData and the sub button all read it.
     */
    private WelfareJumpExtra welfareJumpExtra;

    private WelfareImageAdapter welfareImageAdapter;

    /**
     * Header view holder, created eagerly. Its fields are filled only by x.view().inject in
     * initView, so header text must not be set before initView runs.
     */
    private HeaderViewHolder headerViewHolder = new HeaderViewHolder();

    @ViewInject(R.id.act_btn)
    private Button act_btn;//活动领取按钮

    @ViewInject(R.id.sub_btn)
    private Button sub_btn;//子活动跳转按钮

    /**
     * Created lazily on the first join tap and reused afterwards, so its callback is registered
     * only once.
     */
    private WelfareActDialogHelper welfareActDialogHelper;//活动领取弹窗

    private class HeaderViewHolder {
        @ViewInject(R.id.activity_name_tv)
        private TextView activity_name_tv;

        @ViewInject(R.id.activity_gift_tv)
        private TextView activity_gift_tv;

        @ViewInject(R.id.activity_able_tv)
        private TextView activity_able_tv;

        @ViewInject(R.id.activity_start_date_tv)
        private TextView activity_start_date_tv;

        @ViewInject(R.id.activity_end_date_tv)
        private TextView activity_end_date_tv;

        @ViewInject(R.id.activity_description_tv)
        private TextView activity_description_tv;
    }

    /**
     * Latest successful summary. It stays null until a load succeeds; until then the record button
     * does nothing and the join dialog receives null.
     */
    private WelfareActivitySummaryDto summaryDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        jumpExtra = intent.getStringExtra("key_jump_extra");
        //解析活动参数
        if (!StringUtils.isTrimEmpty(jumpExtra)) {
            try {
                welfareJumpExtra = GsonUtils.fromJson(jumpExtra, WelfareJumpExtra.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (welfareJumpExtra == null || welfareJumpExtra.getActivityId() == null) {
                ToastCenterUtil.toast(this, "首页配置错误");
                finish();
                return;
            }
        } else {
            ToastCenterUtil.toast(this, "获取活动信息失败");
            finish();
            return;
        }
        // The title comes from the jump extra right away, before the server summary arrives.
        setTitle(welfareJumpExtra.getActivityName());

        initView();

        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        welfareImageAdapter = new WelfareImageAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        welfareImageAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        data_rv.setAdapter(welfareImageAdapter);

        //配置Header相关
        View headerView = LayoutInflater.from(this).inflate(R.layout.rv_welfare_header, null);
        x.view().inject(headerViewHolder, headerView);
        welfareImageAdapter.setHeaderView(headerView);

        View footerView = LayoutInflater.from(this).inflate(R.layout.rv_footer, null);
        welfareImageAdapter.setFooterView(footerView);

        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        setHeaderRightListener("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard ensures the record screen is opened only after a summary has loaded.
                if (summaryDto == null) {
                    return;
                }
                Intent intent = new Intent(getApplication(), WelfareActLogActivity.class);
                // The log list is copied into an ArrayList so it can travel as a Serializable
                // extra; WelfareActLogActivity casts it back to ArrayList.
                intent.putExtra("data", new ArrayList(summaryDto.getLogList()));
                startActivity(intent);
            }
        });

    }

    private class WelfareImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public WelfareImageAdapter() {
            // Null initial data starts the adapter empty; images arrive later through setNewData
            // in initData.
            super(R.layout.goods_image_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView iv = helper.getView(R.id.iv);
            if (item != null) {
                ImagManager.loadImgWithFullWidthAutoHeight(WelfareActActivity.this, item, iv);
            }

        }

    }

    private void refresh() {
        // Does nothing when no jump extra was parsed.
        if (welfareJumpExtra != null) {
            requestData(welfareJumpExtra.getActivityId());
        }
    }

    private void requestData(long activityId) {
        // The request is asynchronous, and Retrofit delivers these callbacks on the Android main
        // thread, which is why they update views directly.
        Call<DataRes<WelfareActivitySummaryDto>> call = SmartCommunityRestClient.getClient().getSmartCommunityService().summaryWelfare(activityId);
        call.enqueue(new retrofit2.Callback<DataRes<WelfareActivitySummaryDto>>() {
            @Override
            public void onResponse(Call<DataRes<WelfareActivitySummaryDto>> call, Response<DataRes<WelfareActivitySummaryDto>> response) {
                DataRes<WelfareActivitySummaryDto> res = response.body();
                // A null body is treated like a network failure. Every exit path stops the refresh
                // spinner.
                if (res == null) {
                    ToastCenterUtil.toastLong(WelfareActActivity.this, "网络错误，请稍后重试");
                    data_srl.setRefreshing(false);
                    return;
                }
                // Code 0 means success. For any other code, checkTokenExpire is called first, and
                // the failure toast appears only when it returns false.
                if (res.code == 0) {
                    summaryDto = res.data;
                    initData(summaryDto);
                } else {
                    if (!checkTokenExpire(res.code)) {
                        ToastCenterUtil.toastLong(WelfareActActivity.this, "操作失败：" + res.msg);
                    }
                }
                data_srl.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<DataRes<WelfareActivitySummaryDto>> call, Throwable t) {
                ToastCenterUtil.toastLong(WelfareActActivity.this, "网络错误，请稍后重试");
                data_srl.setRefreshing(false);
            }
        });
    }

    /**
     * Renders the summary into the header, the buttons and the image list. It returns without
     * touching any view if the summary or its activity info is null.
     */
    private void initData(WelfareActivitySummaryDto summaryDto) {
        if (summaryDto == null) {
            return;
        }
        WelfareActivityInfoDto welfareActivityInfoDto = summaryDto.getActivityInfo();
        if (welfareActivityInfoDto == null) {
            return;
        }
        List<String> imageUrls = new ArrayList<>();
        if (summaryDto != null && welfareActivityInfoDto != null && !StringUtils.isTrimEmpty(welfareActivityInfoDto.getActivityPicList())) {
            try {
                // The picture list is a JSON array string parsed into a raw List. For example, a
                // value of ["a.png","b.png"] yields two entries, while a malformed string leaves
                // imageUrls empty.
                imageUrls.addAll(GsonUtils.fromJson(welfareActivityInfoDto.getActivityPicList(), List.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        headerViewHolder.activity_name_tv.setText(welfareActivityInfoDto.getActivityName());
        headerViewHolder.activity_gift_tv.setText("活动赠品:" + welfareActivityInfoDto.getActivityGift());
        // When joining is allowed, the remaining count is shown (an ableTimes of 2 reads as "you
        // still have 2 chances"); otherwise the server's failure message is shown.
        if (summaryDto.getAbleFlag()) {
            headerViewHolder.activity_able_tv.setText("您还有" + summaryDto.getAbleTimes() + "次活动参与机会");
        } else {
            headerViewHolder.activity_able_tv.setText(summaryDto.getAbleFailMsg());
        }
        // Each date is formatted in its own try block, so a failure on one date, such as a null
        // time, leaves that label unchanged without skipping the rest.
        try {
            headerViewHolder.activity_start_date_tv.setText("活动开始时间：" + TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(welfareActivityInfoDto.getActivityStartTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            headerViewHolder.activity_end_date_tv.setText("活动结束时间：" + TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(welfareActivityInfoDto.getActivityEndTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A blank description leaves the label's existing text in place.
        if (!StringUtils.isTrimEmpty(welfareActivityInfoDto.getActivityDescription())) {
            headerViewHolder.activity_description_tv.setText(welfareActivityInfoDto.getActivityDescription());
        }
        // The join button shows only when the extra has an id and a non-blank name. INVISIBLE
        // keeps the button's space in the layout.
        if (welfareJumpExtra != null && welfareJumpExtra.getActivityId() != null && !StringUtils.isTrimEmpty(welfareJumpExtra.getActivityName())) {
            act_btn.setVisibility(View.VISIBLE);
            act_btn.setText("点我:" + welfareJumpExtra.getActivityName());
        } else {
            act_btn.setVisibility(View.INVISIBLE);
        }
        if (welfareJumpExtra != null && welfareJumpExtra.getSubActivityId() != null && !StringUtils.isTrimEmpty(welfareJumpExtra.getSubActivityName())) {
            sub_btn.setVisibility(View.VISIBLE);
            sub_btn.setText("点我:" + welfareJumpExtra.getSubActivityName());
        } else {
            sub_btn.setVisibility(View.INVISIBLE);
        }

        // An empty image list leaves the adapter's previous data in place. loadMoreEnd(true) hides
        // the load-more view, since all images arrive at once.
        if (imageUrls.size() > 0) {
            welfareImageAdapter.setNewData(imageUrls);
            welfareImageAdapter.loadMoreEnd(true);
        }
    }

    @Event(value = {R.id.act_btn, R.id.sub_btn}, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        // Disables the tapped button for 100 ms to absorb rapid repeat taps.
        view.setClickable(false);
        ThreadUtils.runOnUiThreadDelayed(() -> view.setClickable(true), 100);
        switch (view.getId()) {
            case R.id.act_btn:
                if (welfareActDialogHelper == null) {
                    welfareActDialogHelper = new WelfareActDialogHelper(this);
                    welfareActDialogHelper.setCallBack(new WelfareActDialogHelper.DialogCallBack() {
                        @Override
                        public void onInput(Dialog dialog, Long activityId, Integer times, String name, String mobile, String address) {
                            AppWelfareActivityActiveRequest request = new AppWelfareActivityActiveRequest();
                            request.setActivityId(activityId);
                            request.setTimes(times);
                            request.setName(name);
                            request.setMobile(mobile);
                            request.setAddress(address);
                            Call<Res> call = SmartCommunityRestClient.getClient().getSmartCommunityService().actWelfare(request);
                            call.enqueue(new retrofit2.Callback<Res>() {
                                @Override
                                public void onResponse(Call<Res> call, Response<Res> response) {
                                    Res res = response.body();
                                    if (res == null) {
                                        ToastCenterUtil.toastLong(WelfareActActivity.this, "网络错误，请稍后重试");
                                        return;
                                    }
                                    if (res.code == 0) {
                                        welfareActDialogHelper.clearInput();
                                        if (WelfareActActivity.this != null) {
                                            ToastCenterUtil.toastLong(WelfareActActivity.this, "参与成功");
                                            refresh();
                                            welfareActDialogHelper.close();
                                        }
                                    } else {
                                        if (!checkTokenExpire(res.code)) {
                                            ToastCenterUtil.toastLong(WelfareActActivity.this, "操作失败：" + res.msg);
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<Res> call, Throwable t) {
                                    ToastCenterUtil.toastLong(WelfareActActivity.this, "网络错误，请稍后重试");
                                }
                            });
                        }
                    });
                }
                // Each tap passes the current summaryDto, which is null if no load has succeeded
                // yet.
                welfareActDialogHelper.show(summaryDto);
                break;
            case R.id.sub_btn: {
                // Builds a fresh extra from the sub-activity id and name, then starts a new
                // instance of this screen, which loads it like any other activity. The current
                // screen stays on the back stack.
                WelfareJumpExtra subWelfareExtra = new WelfareJumpExtra();
                subWelfareExtra.setActivityId(welfareJumpExtra.getSubActivityId());
                subWelfareExtra.setActivityName(welfareJumpExtra.getSubActivityName());
                Intent intent = new Intent();
                intent.setClass(WelfareActActivity.this, WelfareActActivity.class);
                intent.putExtra("key_jump_extra", GsonUtils.toJson(subWelfareExtra));
                ActivityUtils.startActivity(intent);
            }
            break;
        }
    }
}
