/*
 * Shows one household's property-fee bills and lets the user pay the unpaid ones or prepay future
 * months. onCreate resolves the household id, then initData gets the estate parameters (cached or
 * fetched), loads the unpaid summary, wires the question dialog and refreshes the paged bill list.
 * The footer switches between bill-payment mode and prepay mode, depending on whether unpaid
 * months exist. The pay button checks for offline-only estates and for payment-member signing
 * before it creates an order. orderNo caches the created order, so a repeated tap reopens the
 * payment chooser instead of creating another order; it is cleared when the unpaid month count or
 * the prepay months change, or when a paid event arrives.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.SmartCommunityService;
import com.renrafen.jjgj.net.base.AppPage;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.entity.PayMemberSummary;
import com.renrafen.jjgj.net.entity.PropertyFeeBillDetail;
import com.renrafen.jjgj.net.entity.PropertyPrepayPayResponse;
import com.renrafen.jjgj.net.req.AppCreatePropertyFeeBillOrderRequest;
import com.renrafen.jjgj.net.req.AppCreatePropertyFeeBillPrepayOrderRequest;
import com.renrafen.jjgj.net.req.AppPagePropertyFeeBillReq;
import com.renrafen.jjgj.net.req.AppUnpaidPropertyFeeBillSummaryRequest;
import com.renrafen.jjgj.net.res.AppUnpaidPropertyFeeBillSummaryResponse;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.dialog.PaymentChooseDialogHelper;
import com.renrafen.jjgj.ui.dialog.PropertyFeePrepayDialogHelper;
import com.renrafen.jjgj.ui.event.WXPayResultEvent;
import com.renrafen.jjgj.ui.utils.PropertyFeePrepayUtils;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.HeliUtils;
import com.renrafen.jjgj.utils.NumConvertUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Response;

@ContentView(R.layout.activity_property_fee)
public class PropertyFeeActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.data_srl)
    private SwipeRefreshLayout data_srl;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.rv_line_v)
    private View rv_line_v;
    @ViewInject(R.id.null_tv)
    private TextView null_tv;
    @ViewInject(R.id.total_cnt_tv)
    private TextView total_cnt_tv;
    @ViewInject(R.id.amt_tv)
    private TextView amt_tv;
    @ViewInject(R.id.pay_tv)
    private TextView pay_tv;
    @ViewInject(R.id.prepay_tip_rl)
    private RelativeLayout prepay_tip_rl;
    @ViewInject(R.id.prepay_ll)
    private LinearLayout prepay_ll;
    @ViewInject(R.id.prepay_type_tv)
    private TextView prepay_type_tv;
    @ViewInject(R.id.prepay_economize_tv)
    private TextView prepay_economize_tv;

    private SmartCommunityService smartCommunityService;
    /**
     * Page number for the next list request: refresh resets it to 1, and setData increments it
     * after every successful page, so load-more asks for 2, 3 and so on.
     */
    private int mNextRequestPage = 1;
    private PropertyFeeBillAdapter propertyFeeBillAdapter;
    /**
     * Last unpaid summary received; null or zero totalMonths puts the footer in prepay mode, and a
     * change in totalMonths invalidates orderNo.
     */
    private AppUnpaidPropertyFeeBillSummaryResponse summary = null;
    /**
     * Prepay option currently shown in the footer; when it is non-null, the pay button goes
     * through prepay() instead of payBill().
     */
    private PropertyFeePrepayUtils.PropertyFeePerpayDiscount selectedPrepay = null;
    private PaymentChooseDialogHelper paymentDialogHelper = null;
    private EstateParam estateParam;
    // 订单编号，未支付的订单编号
    private String orderNo = null;
    // 预支付对象
    private PropertyPrepayPayResponse propertyPrepayPayResponse = null;
    // 预支付弹框
    private PropertyFeePrepayDialogHelper propertyFeePrepayDialogHelper = null;

    /**
     * Parses the server's yyyyMM bill month, which billMonthShowSDF then re-renders with Chinese
     * year and month markers.
     */
    private SimpleDateFormat billMonthSDF = new SimpleDateFormat("yyyyMM");
    private SimpleDateFormat billMonthShowSDF = new SimpleDateFormat("yyyy年MM月");
    /**
     * Always renders two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private SimpleDateFormat payAtSDF = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    private Long houseHoldId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("物业缴费");
        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();
        // -1 is the sentinel for "no extra passed", and in that case the householder id of the
        // current room is used.
        houseHoldId = getIntent().getLongExtra("houseHoldId", -1);
        if (houseHoldId == -1) {
            houseHoldId = (long)RoomsData.getInstance().getRoomInfo().getHouseHolderId();
        }
        // The view setup must come first, because initData can call refresh synchronously, and
        // refresh uses the adapter built in intiView.
        intiView();
        initData();
    }

    private void intiView() {
        propertyFeeBillAdapter = new PropertyFeeBillAdapter();
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.addItemDecoration(new AccessControlDivider());
        data_rv.setAdapter(propertyFeeBillAdapter);
        // Bound to data_rv, so scrolling near the end requests the page after the last one loaded.
        propertyFeeBillAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(mNextRequestPage);
            }
        }, data_rv);
        // 下拉刷新
        data_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    private void initData() {
        // Uses the cached estate parameters when present; otherwise it fetches them and runs the
        // same three steps in the callback. onFail does nothing, so the screen stays without a
        // summary or a list.
        EstateParam e = EstateParamData.getInstance().getEstateParam(houseHoldId);
        if (e != null) {
            this.estateParam = e;
            initSummary(estateParam);
            initQuestion(estateParam);
            refresh();
        } else {
            EstateParamData.getInstance().requestData(houseHoldId, new EstateParamData.OnEstateParamGetListener() {
                @Override
                public void onDataGet(EstateParam e) {
                    estateParam = e;
                    initSummary(estateParam);
                    initQuestion(estateParam);
                    refresh();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    private void initQuestion(final EstateParam estateParam) {
        // The question button opens a confirm dialog; confirming opens ContactPropertyActivity
        // with this estate's id.
        setQuestionListener(v -> {
            DialogCreater.alertDialog(
                    PropertyFeeActivity.this,
                    "对账单有疑问",
                    "如果对物业账单有任何疑问，请及时联系物业处理",
                    "联系物业",
                    "取消",
                    new DialogCreater.DialogAlertCallBack() {
                        @Override
                        public void confirm(Dialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setClass(PropertyFeeActivity.this, ContactPropertyActivity.class);
                            intent.putExtra("estateId", estateParam.getEstateId());
                            PropertyFeeActivity.this.startActivity(intent);
                        }

                        @Override
                        public void cancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }
            ).show();
        });
    }

    private void refresh() {
        mNextRequestPage = 1;
        // Load-more is disabled while page 1 is in flight, so a scroll cannot start a competing
        // page request; loadData re-enables it when the refresh answers.
        propertyFeeBillAdapter.setEnableLoadMore(false);
        loadData(mNextRequestPage);
    }

    /**
     * 初始化缴费统计界面
     */
    private void initSummary(EstateParam estateParam) {
        // Asks for the unpaid summary of this household; only a result with code 0 that is not a
        // token-expiry code reaches initSummaryUi, and other codes are ignored without a message.
        AppUnpaidPropertyFeeBillSummaryRequest r = new AppUnpaidPropertyFeeBillSummaryRequest();
        r.setHouseHoldId(houseHoldId);
        smartCommunityService.unpaidPropertyFeeBillSummary(r).enqueue(new retrofit2.Callback<AppRes<AppUnpaidPropertyFeeBillSummaryResponse>>() {
            @Override
            public void onResponse(Call<AppRes<AppUnpaidPropertyFeeBillSummaryResponse>> call, Response<AppRes<AppUnpaidPropertyFeeBillSummaryResponse>> response) {
                if (response.isSuccessful()) {
                    AppRes<AppUnpaidPropertyFeeBillSummaryResponse> res = response.body();
                    if (HeliUtils.checkTokenExpire(res.getCode())) {
                        return;
                    }
                    if (res.getCode() == 0) {
                        AppUnpaidPropertyFeeBillSummaryResponse data = res.getData();
                        initSummaryUi(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppRes<AppUnpaidPropertyFeeBillSummaryResponse>> call, Throwable t) {
                ToastCenterUtil.toast(PropertyFeeActivity.this, "网络异常");
            }
        });
    }

    /**
     * 设置统计数据UI
     */
    private void initSummaryUi(AppUnpaidPropertyFeeBillSummaryResponse summary) {
        // A different unpaid month count means the cached order was made for another bill list, so
        // it is dropped. For example, going from 3 months to 2 clears orderNo. intValue avoids
        // comparing Integer objects by identity.
        if (this.summary != null && summary != null && this.summary.getTotalMonths().intValue() != summary.getTotalMonths().intValue()) {
            this.orderNo = null;
        }
        this.summary = summary;
        // Without unpaid months, the footer switches to prepay mode: the count is hidden and the
        // prepay selector and tip are shown.
        if (summary == null || summary.getTotalMonths() <= 0) {
            total_cnt_tv.setVisibility(View.GONE);
            prepay_ll.setVisibility(View.VISIBLE);
            prepay_tip_rl.setVisibility(View.VISIBLE);
            if (estateParam != null) {
                // Any earlier prepay dialog helper is dismissed and replaced, so the new one is
                // built from the current estateParam and reports to updatePrepayUi.
                if (propertyFeePrepayDialogHelper != null) {
                    propertyFeePrepayDialogHelper.dismiss();
                    propertyFeePrepayDialogHelper = null;
                }
                propertyFeePrepayDialogHelper = new PropertyFeePrepayDialogHelper(this, estateParam);
                propertyFeePrepayDialogHelper.setOnSelectedPrepayItemListener(selectedPrepay -> updatePrepayUi(selectedPrepay));
                // 初始化，先赋值一下
                updatePrepayUi(propertyFeePrepayDialogHelper.getSelected());
            }
            pay_tv.setText("预付");
            return;
        }
        total_cnt_tv.setVisibility(View.VISIBLE);
        prepay_ll.setVisibility(View.GONE);
        prepay_tip_rl.setVisibility(View.GONE);
        // Shows "共N件 合计", where N is the number of unpaid months.
        total_cnt_tv.setText("共" + summary.getTotalMonths() + "件" + " 合计");
        // The currency sign gets a 20sp span and the digits a 26sp span; the two "Color" variables
        // hold pixel sizes. For a total of 1234.5, the text "¥1234.50" gets span [0,1) and span
        // [1,8).
        String amt = "¥" + decimalFormat.format(summary.getTotalAmt());
        Spannable s = new SpannableString(amt);
        int firstColor = AutoSizeUtils.sp2px(this, 20F);
        int secondColor = AutoSizeUtils.sp2px(this, 26F);
        s.setSpan(new AbsoluteSizeSpan(firstColor, false), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(secondColor, false), 1, amt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        amt_tv.setText(s);
        pay_tv.setText("去缴费");
    }

    private void updatePrepayUi(PropertyFeePrepayUtils.PropertyFeePerpayDiscount selectedPrepay) {
        // Choosing a different number of prepay months makes the cached order stale, so it is
        // cleared the same way as in initSummaryUi.
        if (this.selectedPrepay != null && selectedPrepay != null && this.selectedPrepay.getMonths() != selectedPrepay.getMonths()) {
            orderNo = null;
        }
        this.selectedPrepay = selectedPrepay;
        // A null selection is stored, but it leaves the footer texts as they were.
        if (selectedPrepay != null) {
            prepay_type_tv.setText("预付" + selectedPrepay.getMonths() + "个月");
            if (selectedPrepay.isShowDiscount()) {
                // The saving suffix appears only when the option says to show its discount;
                // otherwise it is blanked.
                prepay_economize_tv.setText("（省" + selectedPrepay.getEconomizeStr() + "元）");
            } else {
                prepay_economize_tv.setText("");
            }
            // The real (after-discount) amount is shown with the same two-size span as the bill
            // total.
            String amt = "¥" + selectedPrepay.getRealAmtStr();
            Spannable s = new SpannableString(amt);
            int firstColor = AutoSizeUtils.sp2px(this, 20F);
            int secondColor = AutoSizeUtils.sp2px(this, 26F);
            s.setSpan(new AbsoluteSizeSpan(firstColor, false), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(secondColor, false), 1, amt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            amt_tv.setText(s);
        }
    }

    /**
     * One handler for the pay button, the prepay tip and the prepay selector.
     */
    @Event({R.id.pay_rl, R.id.prepay_tip_rl, R.id.prepay_ll})
    private void onClick(final View view) {
        switch (view.getId()) {
            case R.id.pay_rl: {
                // Clicks are blocked for 500 ms so that a double tap cannot start two member
                // checks or two order creations.
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> view.setClickable(true), 500);
                // The presence of a prepay selection decides between the prepay flow and the bill
                // flow; both first refuse estates whose pay type is 1.
                if (selectedPrepay != null) {
                    if (estateParam != null && estateParam.getPropertyFeePayType() == 1) {
                        // 线下缴费
                        DialogHelper.showCommonOneTip(this, "所在小区仅支持线下缴费，请前往物业管理处缴费", "知道了", null);
                    } else {
                        submitOrderBefore(true);
                    }
                } else {
                    if (estateParam != null && estateParam.getPropertyFeePayType() == 1) {
                        // 线下缴费
                        DialogHelper.showCommonOneTip(this, "所在小区仅支持线下缴费，请前往物业管理处缴费", "知道了", null);
                    } else {
                        submitOrderBefore(false);
                    }
                }
                break;
            }
            case R.id.prepay_tip_rl:
            case R.id.prepay_ll: {
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> view.setClickable(true), 500);
                if (estateParam != null && estateParam.getPropertyFeePayType() == 1) {
                    // 线下缴费
                    DialogHelper.showCommonOneTip(this, "所在小区仅支持线下缴费，请前往物业管理处缴费", "知道了", null);
                } else {
                    // The helper may not exist yet if the summary never entered prepay mode, so it
                    // is built on demand here.
                    if (propertyFeePrepayDialogHelper == null) {
                        propertyFeePrepayDialogHelper = new PropertyFeePrepayDialogHelper(this, estateParam);
                    }
                    propertyFeePrepayDialogHelper.show();
                }
                break;
            }
        }
    }

    /**
     * 账单缴费，已有订单时直接弹出支付框
     */
    private void payBill() {
        // An existing orderNo is reused, and only the payment chooser opens, with the unpaid
        // total.
        if (orderNo != null && summary != null) {
            prepayDialog(summary.getTotalAmt());
        } else {
            // 请求支付订单
            AppCreatePropertyFeeBillOrderRequest r = new AppCreatePropertyFeeBillOrderRequest();
            r.setHouseHoldId(houseHoldId);
            // The order covers exactly the bill ids listed in the last summary.
            r.setIdList(summary.getBillIdList());
            smartCommunityService.propertyFeeCreateBillOrder(r).enqueue(new retrofit2.Callback<AppRes<String>>() {
                @Override
                public void onResponse(Call<AppRes<String>> call, Response<AppRes<String>> response) {
                    if (response.isSuccessful()) {
                        AppRes<String> res = response.body();
                        // Token-expiry codes and any other non-zero code both show the server's
                        // message; no order number is stored.
                        if (checkTokenExpire(res.getCode()) || res.getCode() != 0) {
                            ToastCenterUtil.toast(PropertyFeeActivity.this, res.getMsg());
                        } else {
                            // Storing the order number lets the next tap skip creation until it is
                            // cleared.
                            orderNo = res.getData();
                            prepayDialog(summary.getTotalAmt());
                        }
                    } else {
                        ToastCenterUtil.toast(PropertyFeeActivity.this, "请求异常");
                    }
                }

                @Override
                public void onFailure(Call<AppRes<String>> call, Throwable t) {
                    ToastCenterUtil.toast(PropertyFeeActivity.this, "网络异常，请稍后重试");
                }
            });
        }
    }

    /**
     * 预付支付
     */
    private void prepay() {
        // Same reuse rule as payBill, but the amount shown is the discounted real amount of the
        // selected option.
        if (orderNo != null && selectedPrepay != null) {
            prepayDialog(selectedPrepay.getRealAmt());
        } else {
            // 请求支付订单
            AppCreatePropertyFeeBillPrepayOrderRequest r = new AppCreatePropertyFeeBillPrepayOrderRequest();
            r.setHouseHoldId(houseHoldId);
            // The prepay order is defined only by the household and the number of months chosen.
            r.setPayMonth(selectedPrepay.getMonths());
            smartCommunityService.propertyFeeCreatePrepayOrder(r).enqueue(new retrofit2.Callback<AppRes<String>>() {
                @Override
                public void onResponse(Call<AppRes<String>> call, Response<AppRes<String>> response) {
                    if (response.isSuccessful()) {
                        AppRes<String> res = response.body();
                        if (checkTokenExpire(res.getCode()) || res.getCode() != 0) {
                            ToastCenterUtil.toast(PropertyFeeActivity.this, res.getMsg());
                        } else {
                            orderNo = res.getData();
                            prepayDialog(selectedPrepay.getRealAmt());
                        }
                    } else {
                        ToastCenterUtil.toast(PropertyFeeActivity.this, "请求异常");
                    }
                }

                @Override
                public void onFailure(Call<AppRes<String>> call, Throwable t) {
                    ToastCenterUtil.toast(PropertyFeeActivity.this, "网络异常，请稍后重试");
                }
            });
        }
    }

    private void prepayDialog(BigDecimal amt) {
        // The chooser and its callback are created once. The callback reads orderNo when the user
        // picks a method, so it always pays the most recently created order.
        if (paymentDialogHelper == null) {
            paymentDialogHelper = new PaymentChooseDialogHelper(this);
            paymentDialogHelper.setCallBack(new PaymentChooseDialogHelper.PayCallBack() {
                @Override
                public void onPay(int payType) {
                    // Methods 1 to 4 only show an "unsupported" toast; 5 and 101 open the payment
                    // screen with order type 3 and the current orderNo, and 101 passes an extra
                    // argument 2.
                    switch (payType) {
                        case 1:
                        case 2: {
                            ToastCenterUtil.toast(PropertyFeeActivity.this, "暂不支持的支付方式");
                            break;
                        }
                        case 3:
                        case 4:
                            ToastCenterUtil.toast(PropertyFeeActivity.this, "暂不支持的支付方式");
                            break;
                        case 5:
                            JumpManager.jumpToPay(PropertyFeeActivity.this, 3, orderNo);
                            break;
                        case 101:
                            JumpManager.jumpToPay(PropertyFeeActivity.this, 3, orderNo, 2);
                            break;
                    }
                }

                // Closing without paying keeps orderNo, so the next attempt reuses the same order.
                @Override
                public void onCloseDialogWithoutPay() {
                }
            });
        }
        paymentDialogHelper.show(amt);
    }

    private void loadData(int page) {
        // Page 1 is treated as a refresh, which replaces the list and stops the swipe spinner.
        final boolean isRefresh = (page == 1);
        AppPagePropertyFeeBillReq r = new AppPagePropertyFeeBillReq();
        r.setPage(page);
        // A page size of 20 must match the "size < 20" end-of-list test in setData.
        r.setLimit(20);
        r.setHouseHoldId(houseHoldId);
        smartCommunityService.propertyFeeBillList(r).enqueue(new retrofit2.Callback<AppRes<AppPage<PropertyFeeBillDetail>>>() {
            @Override
            public void onResponse(Call<AppRes<AppPage<PropertyFeeBillDetail>>> call, Response<AppRes<AppPage<PropertyFeeBillDetail>>> response) {
                if (response.isSuccessful()) {
                    AppRes<AppPage<PropertyFeeBillDetail>> res = response.body();
                    // 请求成功，设置到界面中
                    if (!HeliUtils.checkTokenExpire(res.getCode()) && res.getCode() == 0) {
                        AppPage<PropertyFeeBillDetail> data = res.getData();
                        setData(isRefresh, data.getList());
                    } else if (!isRefresh) {
                        propertyFeeBillAdapter.loadMoreFail();
                    }
                    if (isRefresh) {
                        propertyFeeBillAdapter.setEnableLoadMore(true);
                        data_srl.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppRes<AppPage<PropertyFeeBillDetail>>> call, Throwable t) {
                // A transport failure shows the shared network-error dialog, which closes after
                // 1500 ms.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                if (isRefresh) {
                    propertyFeeBillAdapter.setEnableLoadMore(true);
                    data_srl.setRefreshing(false);
                } else {
                    propertyFeeBillAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * 设置到界面中
     */
    private void setData(final boolean isReflush, List<PropertyFeeBillDetail> list) {
        // Incremented even for an empty page. For example, 45 bills arrive as 20, 20 and 5; after
        // the third page, mNextRequestPage is 4 and the list is ended.
        mNextRequestPage++;
        final int size = list == null ? 0 : list.size();
        if (isReflush) {
            // On refresh, the list replaces the old data, even when it is null or empty; on
            // load-more, an empty page adds nothing.
            propertyFeeBillAdapter.setNewData(list);
        } else {
            if (size > 0) {
                propertyFeeBillAdapter.addData(list);
            }
        }
        // A short page is taken as the last one; loadMoreEnd hides the end footer when that page
        // was the first one.
        if (size < 20) {
            propertyFeeBillAdapter.loadMoreEnd(isReflush);
        } else {
            propertyFeeBillAdapter.loadMoreComplete();
        }
        // The empty hint appears only when a refresh returned no bills; any loaded page shows the
        // divider instead.
        if (isReflush && size == 0) {
            rv_line_v.setVisibility(View.GONE);
            null_tv.setVisibility(View.VISIBLE);
        } else {
            rv_line_v.setVisibility(View.VISIBLE);
            null_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 检查支付会员签约状态，已签约则下单支付
     */
    private void submitOrderBefore(boolean prepayFlag) {
        // Checks the payment-member status before any order is created. The user must have a
        // member record whose phone check flag is exactly 1; otherwise a toast appears and the
        // signing page opens in H5BrowerActivity.
        SmartCommunityService service = SmartCommunityRestClient.getClient().getSmartCommunityService();
        service.paymemberSummary().enqueue(new retrofit2.Callback<DataRes<PayMemberSummary>>() {
            @Override
            public void onResponse(Call<DataRes<PayMemberSummary>> call, Response<DataRes<PayMemberSummary>> response) {
                DataRes<PayMemberSummary> res = response.body();
                // An empty body (including error responses without one) shows a generic error and
                // stops.
                if (res == null) {
                    ToastCenterUtil.toast(PropertyFeeActivity.this, "请求错误");
                    return;
                }
                if (res.code == 0) {
                    PayMemberSummary data = res.data;
                    if (data.getAipMember() == null
                            || data.getAipMember().getPhoneCheckedFlag() == null
                            || data.getAipMember().getPhoneCheckedFlag().intValue() != 1) {
                        ToastCenterUtil.toastLong(PropertyFeeActivity.this, "您需要签约支付协议");
                        H5BrowerActivity.open(PropertyFeeActivity.this, "https://pay-member.example/", "支付会员");
                    } else {
                        // The flag from onClick picks the flow: prepay() for a selected prepay
                        // option, payBill() for unpaid bills.
                        if (prepayFlag) {
                            prepay();
                        } else {
                            payBill();
                        }
                    }
                } else {
                    // A non-zero code that checkTokenExpire reports ends without a toast; any
                    // other code shows the server message.
                    if (checkTokenExpire(res.code)) {
                        return;
                    }
                    ToastCenterUtil.toast(PropertyFeeActivity.this, "错误：" + res.msg);
                }
            }

            @Override
            public void onFailure(Call<DataRes<PayMemberSummary>> call, Throwable t) {
                // Failures are logged and then shown with the same 1500 ms network-error dialog
                // that loadData uses.
                XLog.d("错误：" + t.getMessage());
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }


    /**
     * Renders each bill with property_fee_item and starts with no data; rows are supplied by
     * setNewData and addData.
     */
    private class PropertyFeeBillAdapter extends BaseQuickAdapter<PropertyFeeBillDetail, BaseViewHolder> {

        public PropertyFeeBillAdapter() {
            super(R.layout.property_fee_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, PropertyFeeBillDetail detail) {
            // If the month string fails to parse, the label keeps an empty month.
            String billMonth = "";
            try {
                billMonth = billMonthShowSDF.format(billMonthSDF.parse(detail.getBillMonth()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            helper.setText(R.id.bill_month_tv, "账单月份 " + billMonth);

            // payStatus=0；待支付，payStatus=1，已支付
            if (detail.getPayStatus() == 0) {
                helper.setText(R.id.pay_status_tv, "未缴费");
                helper.setTextColor(R.id.pay_status_tv, ColorUtils.getColor(R.color.propertyFeeBillPayStatusUnpaidColor));
            } else {
                helper.setText(R.id.pay_status_tv, "已缴费");
                helper.setTextColor(R.id.pay_status_tv, ColorUtils.getColor(R.color.propertyFeeBillPayStatusPaidColor));
            }

            helper.setText(R.id.room_position_tv, "小区房号：" + detail.getRoomPosition());
            helper.setText(R.id.bill_id_tv, "账单编号：" + detail.getId());
            helper.setText(R.id.bill_date_tv, "账单时间：" + detail.getBillDate());
            helper.setText(R.id.amt_tv, "物业费金额：" + decimalFormat.format(detail.getAmt()) + " 元");
            // setGone(id, visible) shows the payer block only for paid bills; unpaid rows hide it.
            if (detail.getPayStatus() == 0) {
                helper.setGone(R.id.pay_info_ll, false);
            } else {
                helper.setGone(R.id.pay_info_ll, true);
                helper.setText(R.id.name_tv, "缴费人：" + detail.getName());
                // The payment time is written only when the bill has one.
                if (detail.getPayAt() != null) {
                    helper.setText(R.id.pay_at_tv, "缴费时间：" + payAtSDF.format(detail.getPayAt()));
                }
                helper.setText(R.id.pay_type_tv, "缴费方式：" + parsePayType(detail));

                // 实付金额单位为分，转换为元
                BigDecimal realAmt = new BigDecimal(detail.getRealAmt().intValue()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                helper.setText(R.id.real_amt_tv, "实付金额：" + decimalFormat.format(realAmt) + " 元");
            }

            helper.getView(R.id.left_rl).requestLayout();
        }

        /**
         * 解析支付方式
         */
        private String parsePayType(PropertyFeeBillDetail detail) {
            String payType = "";
            // Each known type appends the month count converted by NumConvertUtil; any other type
            // gives an empty string.
            switch (detail.getPayType()) {
                case 1:
                    // 线下缴费
                    payType = "线下缴费（" + NumConvertUtil.convert(detail.getPayMonth()) + "个月）";
                    break;
                case 2:
                    // APP缴费
                    payType = "APP缴费（" + NumConvertUtil.convert(detail.getPayMonth()) + "个月）";
                    break;
                case 3:
                    // 预付费
                    payType = "APP预付（" + NumConvertUtil.convert(detail.getPayMonth()) + "个月）";
                    break;
            }
            return payType;
        }
    }

    /**
     * 接受微信支付完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderPayEvent(WXPayResultEvent event) {
        // Only order type 3, the type used for property fee orders here, triggers a reload of the
        // summary, prompt and list; a paid order is no longer reused by the next payment.
        if (event != null && event.getOrderType() == 3) {
            // Only payStatus 1 clears the order; any other status keeps orderNo, so a retry
            // reopens the chooser on the same order.
            if (event.getPayStatus() == 1) {
                orderNo = null;
            }
            // Reloads the estate parameters, the summary and the list. In prepay mode this also
            // rebuilds the prepay dialog helper.
            initData();
        }
    }

}
