/*
 * Shows one order's details and lets the user pay for it, cancel it or confirm its receipt.
 * onCreate takes an Order from the launching intent's "data" extra and sets up the item list.
 * reloadOrder then fetches the latest copy from OrderRepository; each successful fetch replaces
 * the order field, and initData redraws every view from it, choosing panels and buttons by order
 * status. Cancel, confirm receipt and balance payment each send the order number to the repository
 * and, on success, post a MyOrderFragemntRefreshEvent naming the list tabs to refresh before the
 * screen finishes. Balance payment runs in a fixed order: the payment-choice dialog, a user-info
 * fetch to check the password status, the password dialog, and then prepayOrderBalanceRequest.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.OrderRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.Order;
import com.renrafen.jjgj.net.entity.OrderItem;
import com.renrafen.jjgj.net.entity.PrepayOrderResult;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.req.CommonOrderReq;
import com.renrafen.jjgj.net.req.PrepayOrderReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.dialog.PaymentChooseDialogHelper;
import com.renrafen.jjgj.ui.dialog.payment.PayDialogWithSystemKeyboardFragment;
import com.renrafen.jjgj.ui.event.MyOrderFragemntRefreshEvent;
import com.renrafen.jjgj.ui.event.WXPayResultEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.utils.UIUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_detail)
public class OrderDetailActivity extends XUtilsBaseActivity {
    /**
     * Set from the intent in onCreate and replaced by each successful reloadOrder, so every
     * handler reads the latest fetched copy; handlers assume it is non-null, which onCreate
     * ensures by finishing otherwise.
     */
    private Order order;

    @ViewInject(R.id.order_no_tv)
    private TextView order_no_tv;
    @ViewInject(R.id.order_time_tv)
    private TextView order_time_tv;
    @ViewInject(R.id.order_state_tv)
    private TextView order_state_tv;
    @ViewInject(R.id.store_name_tv)
    private TextView store_name_tv;
    @ViewInject(R.id.remark_tv)
    private TextView remark_tv;
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.address_name_tv)
    private TextView address_name_tv;
    @ViewInject(R.id.address_phone_tv)
    private TextView address_phone_tv;
    @ViewInject(R.id.address_tv)
    private TextView address_tv;
    @ViewInject(R.id.order_total_tv)
    private TextView order_total_tv;
    @ViewInject(R.id.pay_channel_tv)
    private TextView pay_channel_tv;
    @ViewInject(R.id.pay_channel_amount_tv)
    private TextView pay_channel_amount_tv;
    @ViewInject(R.id.pay_time_tv)
    private TextView pay_time_tv;
    @ViewInject(R.id.bottom_rl)
    private RelativeLayout bottom_rl;
    @ViewInject(R.id.unpay_bottom_rl)
    private RelativeLayout unpay_bottom_rl;
    @ViewInject(R.id.pay_amount_tv)
    private TextView pay_amount_tv;
    @ViewInject(R.id.cancel_order_tv)
    private TextView cancel_order_tv;
    @ViewInject(R.id.order_pay_timeout_tv)
    private TextView order_pay_timeout_tv;
    @ViewInject(R.id.receive_order_tv)
    private TextView receive_order_tv;

    /**
     * Created in initView, which runs before reloadOrder, so it already exists when the response
     * calls initData.
     */
    private OrderItemAdapter orderItemAdapter;

    // 物流信息
    @ViewInject(R.id.express_ll)
    private LinearLayout express_ll;
    @ViewInject(R.id.express_company_tv)
    private TextView express_company_tv;
    @ViewInject(R.id.express_sheet_tv)
    private TextView express_sheet_tv;
    @ViewInject(R.id.express_sheet_copy_tv)
    private TextView express_sheet_copy_tv;
    @ViewInject(R.id.express_info_tv)
    private TextView express_info_tv;
    @ViewInject(R.id.express_track_tv)
    private TextView express_track_tv;

    private IWXAPI api;
    private SmartCommunityApplication application;


    private OrderRepository orderRepository;

    // 支付弹窗
    private PayDialogWithSystemKeyboardFragment payDialogFragment = null;
    /**
     * Created on the first tap of pay in prepayDialog and reused afterwards, keeping the single
     * PayCallBack set then.
     */
    private PaymentChooseDialogHelper paymentDialogHelper = null;
    /**
     * Built on the first cancel tap and reused; its callbacks dismiss it through this field rather
     * than through the dialog parameter they receive.
     */
    private Dialog cancelPayDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the order number from this extra is used, to reload; none of its other fields are
        // drawn, because initData runs only after the fetch returns.
        order = (Order) this.getIntent().getSerializableExtra("data");
        orderRepository = new OrderRepository();
        // The password dialog is built before the null check and wired to
        // payPwdCompleteInputCallBack, which forwards the entered password to
        // prepayOrderBalanceRequest.
        payDialogFragment = new PayDialogWithSystemKeyboardFragment();
        payDialogFragment.setCallBack(payPwdCompleteInputCallBack);

        this.setTitle("订单详情");

        // Without an order there is nothing to load, so the screen closes before any view setup or
        // request.
        if (order == null) {
            this.finish();
            return;
        }

        application = (SmartCommunityApplication) SmartCommunityApplication.getAppContext();
        if (application != null) {
            api = application.getWXapi();
        }
        // initView must run first so the adapter exists when reloadOrder's response calls
        // initData.
        initView();
        reloadOrder();
    }

    private void initView() {
        orderItemAdapter = new OrderItemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        data_rv.setLayoutManager(layoutManager);
        data_rv.setAdapter(orderItemAdapter);
    }

    /**
     * Statuses 1 to 5 choose the label and which bottom bars, timers and buttons show; any other
     * status leaves the label empty, because setText then gets null. Statuses 4 and 5 do not touch
     * the bottom bars, so those keep whatever visibility the layout or an earlier call gave them.
     */
    private void initData() {
        if (order == null) {
            return;
        }
        order_no_tv.setText("订单编号：" + order.getOrderNo());

        String orderStatus = null;
        switch (order.getOrderStatus()) {
            case 1:
                bottom_rl.setVisibility(View.VISIBLE);
                unpay_bottom_rl.setVisibility(View.VISIBLE);
                // 有平台优惠时展示抵扣后金额与划线原价
                if (order.getPlatformCouponAmt() != null && order.getPlatformCouponAmt().intValue() > 0) {
                    String payAmt = "待支付 ¥" + StringUtil.priceF2YStr(order.getPayAmt());
                    String priceStr = "¥" + StringUtil.priceF2YStr(order.getPrice());
                    String totalText = payAmt + " " + priceStr;
                    SpannableString spannableString = new SpannableString(totalText);
                    // All four spans cover only the part after the separating space, which is the
                    // struck-out original price. For example, if payAmt is 8 characters and
                    // priceStr is 6, totalText is 15 characters and each span runs from index 9 to
                    // 15.
                    spannableString.setSpan(new StyleSpan(Typeface.NORMAL), payAmt.length() + 1, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new StrikethroughSpan(), payAmt.length() + 1, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.order_item_gray)), payAmt.length() + 1, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.sp2px(this, 15.0f)), payAmt.length() + 1, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pay_amount_tv.setText(spannableString);
                } else {
                    // Without a platform coupon, the full price is shown as the amount due.
                    pay_amount_tv.setText("待支付 ¥" + StringUtil.priceF2YStr(order.getPrice().intValue()));
                }

                order_pay_timeout_tv.setVisibility(View.VISIBLE);
                // The auto-close text comes ready-made from the order.
                order_pay_timeout_tv.setText(order.getAutoCloseTimeStr());
                receive_order_tv.setVisibility(View.GONE);
                orderStatus = "待支付";
                break;
            case 2:
                bottom_rl.setVisibility(View.GONE);
                unpay_bottom_rl.setVisibility(View.GONE);
                order_pay_timeout_tv.setVisibility(View.GONE);
                receive_order_tv.setVisibility(View.GONE);
                orderStatus = "待发货";
                break;
            case 3:
                express_ll.setVisibility(View.VISIBLE);
                express_company_tv.setText("物流公司：" + order.getExpressName());
                express_info_tv.setText("");
                // The copy button shows only when the express name is not the self-delivery label
                // and the tracking number has non-blank text; otherwise the number is blanked.
                if (!StringUtils.isTrimEmpty(order.getExpressName())
                        && order.getExpressName().equals("自行配送")) {
                    express_sheet_tv.setText("");
                    express_sheet_copy_tv.setVisibility(View.GONE);
                } else if (StringUtils.isTrimEmpty(order.getExpressNo())) {
                    express_sheet_tv.setText("");
                    express_sheet_copy_tv.setVisibility(View.GONE);
                } else {
                    express_sheet_tv.setText(order.getExpressNo() != null ? order.getExpressNo() : "");
                    express_sheet_copy_tv.setVisibility(View.VISIBLE);
                }
                // Status 3 shows the express panel and the bottom bar with the confirm-receipt
                // button, and hides the unpaid bar and its timer.
                bottom_rl.setVisibility(View.VISIBLE);
                unpay_bottom_rl.setVisibility(View.GONE);
                order_pay_timeout_tv.setVisibility(View.GONE);
                receive_order_tv.setVisibility(View.VISIBLE);

                orderStatus = "待收货";
                break;
            case 4:
                order_pay_timeout_tv.setVisibility(View.GONE);
                receive_order_tv.setVisibility(View.GONE);
                orderStatus = "已完成";
                break;
            case 5:
                order_pay_timeout_tv.setVisibility(View.GONE);
                receive_order_tv.setVisibility(View.GONE);
                orderStatus = "已取消";
                break;
        }
        order_state_tv.setText(orderStatus);
        store_name_tv.setText(order.getShopName());
        remark_tv.setText("买家备注：" + order.getRemark());
        address_name_tv.setText(order.getConsignee());
        address_phone_tv.setText(order.getConsigneePhone());
        address_tv.setText(order.getConsigneeAddress());

        // The total shows the price field, not payAmt.
        order_total_tv.setText(StringUtil.priceF2YStr(order.getPrice().intValue()));

        // Each of the five known channel keys shows its label and the order price; a blank channel
        // or any other key hides both rows.
        if (!StringUtils.isTrimEmpty(order.getPayChannel())) {
            pay_channel_tv.setVisibility(View.VISIBLE);
            pay_channel_amount_tv.setVisibility(View.VISIBLE);
            String channelName = null;
            switch (order.getPayChannel()) {
                case "balance":
                    channelName = "余额支付";
                    pay_channel_tv.setText(channelName);
                    pay_channel_amount_tv.setText(StringUtil.priceF2YStr(order.getPrice().intValue()));
                    break;
                case "point":
                    channelName = "积分支付";
                    pay_channel_tv.setText(channelName);
                    pay_channel_amount_tv.setText(StringUtil.priceF2YStr(order.getPrice().intValue()));
                    break;
                case "weixin-app":
                    channelName = "微信支付";
                    pay_channel_tv.setText(channelName);
                    pay_channel_amount_tv.setText(StringUtil.priceF2YStr(order.getPrice().intValue()));
                    break;
                case "weixin-mini-app":
                    channelName = "小程序支付";
                    pay_channel_tv.setText(channelName);
                    pay_channel_amount_tv.setText(StringUtil.priceF2YStr(order.getPrice().intValue()));
                    break;
                case "mspay-cloudpayment":
                    channelName = "银联云闪付";
                    pay_channel_tv.setText(channelName);
                    pay_channel_amount_tv.setText(StringUtil.priceF2YStr(order.getPrice().intValue()));
                    break;
                default:
                    pay_channel_tv.setVisibility(View.GONE);
                    pay_channel_amount_tv.setVisibility(View.GONE);
            }
        } else {
            pay_channel_tv.setVisibility(View.GONE);
            pay_channel_amount_tv.setVisibility(View.GONE);
        }

        // Timestamps are treated as milliseconds; zero or a negative value leaves only the label.
        if (order.getCreateAt() > 0) {
            order_time_tv.setText("下单时间：" + TimeUtils.millis2String(order.getCreateAt()));
        } else {
            order_time_tv.setText("下单时间：");
        }
        if (order.getPayAt() > 0) {
            pay_time_tv.setText("付款时间：" + TimeUtils.millis2String(order.getPayAt()));
        } else {
            pay_time_tv.setText("付款时间：");
        }

        // setNewData replaces the list on every reload; loadMoreEnd(true) hides the load-more
        // footer, since all items arrive at once.
        orderItemAdapter.setNewData(order.getOrderItems());
        orderItemAdapter.loadMoreEnd(true);
    }

    @Event(value = {R.id.cancel_order_tv, R.id.receive_order_tv, R.id.express_info_tv, R.id.express_track_tv, R.id.express_sheet_copy_tv, R.id.pay_order_tv})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.pay_order_tv:
                // 支付
                prepayDialog();
                break;
            case R.id.cancel_order_tv:
                // 取消订单
                cancel_order_tv.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel_order_tv.setClickable(true);
                    }
                }, 300L);
                if (cancelPayDialog == null) {
                    cancelPayDialog = DialogCreater.alertDialog(OrderDetailActivity.this
                            , "确定取消订单"
                            , "未支付订单取消后不可恢复，请谨慎操作"
                            , "取消订单"
                            , "再想想"
                            , new DialogCreater.DialogAlertCallBack() {
                                @Override
                                public void confirm(Dialog dialog) {
                                    // The order is cancelled only from the confirm button; the
                                    // other button just closes the dialog.
                                    cancelOrder();
                                    cancelPayDialog.dismiss();
                                }

                                @Override
                                public void cancel(Dialog dialog) {
                                    cancelPayDialog.dismiss();
                                }
                            });
                }
                cancelPayDialog.show();
                break;
            case R.id.receive_order_tv:
                // 确认收货
                receive_order_tv.setClickable(false);
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        receive_order_tv.setClickable(true);
                    }
                }, 200L);
                confirmReceipt();
                break;
            case R.id.express_sheet_copy_tv:
                // 复制快递单号
                if (order.getExpressNo() == null || "自行配送".equals(order.getExpressName())) {
                    if ("自行配送".equals(order.getExpressName())) {
                        ToastCenterUtil.toast(this, "您的订单由商家亲自送货，请联系商家获取相关信息");
                        return;
                    }
                    ToastCenterUtil.toast(this, "物流信息不可查询");
                    return;
                }
                String expressNo = order.getExpressNo();
                UIUtil.copy2Clipboard(this, expressNo);
                ToastCenterUtil.toast(this, "成功复制单号：" + expressNo);
                break;
            case R.id.express_info_tv:
            case R.id.express_track_tv:
                // 复制单号并打开快递查询页
                if (order.getExpressNo() == null || "自行配送".equals(order.getExpressName())) {
                    if ("自行配送".equals(order.getExpressName())) {
                        ToastCenterUtil.toastLong(this, "您的订单由商家亲自送货，请联系商家获取相关信息");
                    }
                    return;
                }
                UIUtil.copy2Clipboard(this, order.getExpressNo());
                ToastCenterUtil.toastLong(this, "成功复制单号：" + order.getExpressNo());
                H5BrowerActivity.open(this, "https://m.kuaidi100.com/index.jsp", "快递追踪");
                break;
            default:
                break;
        }
    }

    /**
     * Success needs both code 0 and a true data flag. Code 0 with false data shows a failure
     * toast, and a nonzero code shows the server message.
     */
    private void cancelOrder() {
        CommonOrderReq req = new CommonOrderReq();
        req.setOrderNo(order.getOrderNo());

        orderRepository.cancelOrder(req, new ResponseCallback<DataRes<Boolean>>() {
            @Override
            public void onSuccess(DataRes<Boolean> res) {
                if (res.code == 0) {
                    if (res.data) {
                        ToastCenterUtil.toast(OrderDetailActivity.this, "取消订单成功");
                        // 刷新到全部、待支付
                        EventBus.getDefault().postSticky(new MyOrderFragemntRefreshEvent(order, new int[]{0, 1}));
                        OrderDetailActivity.this.finish();
                    } else {
                        ToastCenterUtil.toast(OrderDetailActivity.this, "取消订单失败");
                    }
                } else {
                    ToastCenterUtil.toast(OrderDetailActivity.this, res.msg);
                }
            }

            @Override
            public void onFail(CommonRes res) {
                // A network failure shows the shared error dialog and closes it after 1.5 seconds,
                // leaving this screen open.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    /**
     * Follows the same success rules as cancelOrder, but the progress dialog stays up for the
     * whole request and each outcome replaces it with a message.
     */
    private void confirmReceipt() {
        CommonOrderReq req = new CommonOrderReq();
        req.setOrderNo(order.getOrderNo());
        commonProgressDialog.show();
        orderRepository.confirmReceipt(req, new ResponseCallback<DataRes<Boolean>>() {
            @Override
            public void onSuccess(DataRes<Boolean> res) {
                if (res.code == 0) {
                    if (res.data) {
                        commonProgressDialog.finish("确认收货成功");
                        // 完成订单要去刷新列表
                        EventBus.getDefault().postSticky(new MyOrderFragemntRefreshEvent(order, new int[]{0, 3, 4}));
                        OrderDetailActivity.this.finish();
                    } else {
                        commonProgressDialog.finish("确认收货失败");
                    }
                } else {
                    // Only when checkTokenExpire returns false does the progress dialog close with
                    // the server message; otherwise this branch does not close it.
                    if (!checkTokenExpire(res.code)) {
                        commonProgressDialog.finish(res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.finish("网络错误");
            }
        });
    }


    /**
     * Bridges the password dialog to the balance prepay request; closing the dialog without a
     * password does nothing.
     */
    private PayDialogWithSystemKeyboardFragment.PayPwdCompleteInputCallBack payPwdCompleteInputCallBack = new PayDialogWithSystemKeyboardFragment.PayPwdCompleteInputCallBack() {
        @Override
        public void onPayPwdCompleteInput(String pwd) {
            // 开始请求后台
            prepayOrderBalanceRequest(pwd);
        }

        @Override
        public void onClosePayPwdDialog() {
        }
    };

    /**
     * 点击支付按钮时预检查
     */
    private void preparePay(UserExtInfo userExtInfo) {
        // Status 1 means a payment password is set, so the password dialog opens; any other status
        // shows a warning dialog instead, and no payment is sent.
        if (userExtInfo.getPasswordStatus() == 1) {
            // 弹出支付密码输入框
            if (payDialogFragment != null) {
                payDialogFragment.show(getSupportFragmentManager(), "payFragment");
            }
        } else {
            DialogHelper.showPayPasswordWarnDialog(this);
        }
    }

    /**
     * Builds the payment-choice helper once and shows it with the amount due: payAmt when present,
     * else price, each converted by StringUtil.priceF2Y.
     */
    private void prepayDialog() {
        // 设置返回函数
        if (paymentDialogHelper == null) {
            paymentDialogHelper = new PaymentChooseDialogHelper(this);
            paymentDialogHelper.setCallBack(new PaymentChooseDialogHelper.PayCallBack() {
                @Override
                public void onPay(int payType) {
                    // Type 1 is balance payment and goes through a user-info fetch. Types 2 to 4
                    // are refused with a toast. Types 5 and 101 hand off to JumpManager.jumpToPay
                    // with the order number, and 101 adds an extra argument of 2. Other values are
                    // ignored.
                    switch (payType) {
                        case 1: // 余额支付
                            commonProgressDialog.show();
                            // The progress dialog covers the fetch, and each callback dismisses it
                            // before acting.
                            UserData.getInstance().requestUserExtInfo(new UserData.UserExtInfoCallBack() {
                                @Override
                                public void callBack(UserExtInfo userExtInfo) {
                                    commonProgressDialog.dismiss();
                                    // 检查密码状态与密码输入
                                    preparePay(userExtInfo);
                                }

                                @Override
                                public void networkError() {
                                    commonProgressDialog.dismiss();
                                    ToastCenterUtil.toast(OrderDetailActivity.this,
                                            "服务错误，获取支付设置状态失败，请稍后重试");
                                }

                                @Override
                                public void serviceError() {
                                    commonProgressDialog.dismiss();
                                    networkErrorDialog.show();
                                    networkErrorDialog.finish(1500L);
                                }
                            });
                            break;
                        case 2:
                        case 3:
                        case 4:
                            ToastCenterUtil.toast(OrderDetailActivity.this, "暂不支持的支付方式");
                            break;
                        case 5:
                            JumpManager.jumpToPay(OrderDetailActivity.this, 1, order.getOrderNo());
                            break;
                        case 101:
                            JumpManager.jumpToPay(OrderDetailActivity.this, 1, order.getOrderNo(), 2);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCloseDialogWithoutPay() {

                }
            });
        }
        if (order.getPayAmt() != null) {
            BigDecimal price = StringUtil.priceF2Y(order.getPayAmt());
            paymentDialogHelper.show(price);
        } else {
            BigDecimal price = StringUtil.priceF2Y(order.getPrice());
            paymentDialogHelper.show(price);
        }
    }

    /**
     * Sends the balance prepay with order number type 1, pay type 1 and the entered password. On
     * code 0 the result screen opens only if the balance pay flag is set, but the refresh event is
     * posted and the screen finishes either way.
     */
    private void prepayOrderBalanceRequest(String payPwd) {
        PrepayOrderReq req = new PrepayOrderReq();
        req.setOrderNoType(1);
        req.setOrderNo(order.getOrderNo());
        req.setPayPassword(payPwd);
        req.setPayType(1);
        orderRepository.prepayOrder(req, new ResponseCallback<DataRes<PrepayOrderResult>>() {
            @Override
            public void onSuccess(DataRes<PrepayOrderResult> res) {
                if (res.code == 0) {
                    if (res.data.getBalancepayFlag()) {
                        Intent intent = new Intent(OrderDetailActivity.this, PayResultActivity.class);
                        intent.putExtra("from", "OrderDetailActivity");
                        intent.putExtra("data", true);
                        startActivityForResult(intent, AppConstants.REQUEST_CODE_PAY_RESULT);
                    }
                    // 刷新到：全部、待支付、待发货
                    EventBus.getDefault().post(new MyOrderFragemntRefreshEvent(order, new int[]{0, 1, 2}));
                    payDialogFragment.close();
                    OrderDetailActivity.this.finish();
                } else {
                    if (!checkTokenExpire(res.code)) {
                        ToastCenterUtil.toast(OrderDetailActivity.this, res.msg);
                    }
                }
                // Runs after both branches, so the password dialog closes on any server reply; on
                // success, close was already called once above.
                payDialogFragment.close();
            }

            @Override
            public void onFail(CommonRes res) {
                // A network failure shows the returned code and message, then closes the password
                // dialog.
                ToastCenterUtil.toast(OrderDetailActivity.this, "操作失败:" + res.code + " " + res.msg);
                payDialogFragment.close();
            }
        });
    }

    /**
     * Fetches the order by number with the progress dialog shown. Code 0 with null data keeps the
     * old order and skips the redraw, and a failure leaves the views unchanged.
     */
    private void reloadOrder() {
        String orderNo = order.getOrderNo();
        commonProgressDialog.show();
        orderRepository.orderDetail(orderNo, new ResponseCallback<DataRes<Order>>() {
            @Override
            public void onSuccess(DataRes<Order> res) {
                commonProgressDialog.dismiss();
                if (res.code == 0) {
                    // This local variable shadows the field, so the field is set explicitly
                    // through OrderDetailActivity.this.
                    Order order = res.data;
                    XLog.e("数据：" + order);
                    XLog.e("数据1：" + OrderDetailActivity.this);
                    if (OrderDetailActivity.this != null && order != null) {
                        OrderDetailActivity.this.order = order;
                        OrderDetailActivity.this.initData();
                    }
                } else {
                    if (!checkTokenExpire(res.code)) {
                        ToastCenterUtil.toast(OrderDetailActivity.this, res.msg);
                    }
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.dismiss();
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    /**
     * Handles pay results on the main thread; only order type 1 with pay status 1 reloads. The
     * refresh event carries the order as it is held now, because reloadOrder replaces the field
     * only when its response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WXPayResultEvent wxPayResultEvent) {
        if (wxPayResultEvent.getOrderType() == 1 && wxPayResultEvent.getPayStatus() == 1) {
            reloadOrder();
            EventBus.getDefault().post(new MyOrderFragemntRefreshEvent(order, new int[]{0, 1, 2}));
        }
    }

    /**
     * Item rows use order_goods_item and start with no data; initData supplies the list, and
     * convert fills each row.
     */
    private class OrderItemAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {
        public OrderItemAdapter() {
            super(R.layout.order_goods_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderItem item) {
            ImageView imageView = helper.getView(R.id.order_iv);
            // A cover is loaded only when it is a URL. Otherwise the layout's default image is
            // shown.
            if (item.getOrderItemCover() != null && RegexUtils.isURL(item.getOrderItemCover())) { //网络图片
                ImagManager.loadImg(mContext,
                        ParamsTool.addSuffixOrderItem(item.getOrderItemCover()),
                        imageView);
            } else {
                imageView.setImageResource(R.mipmap.default_item);
            }

            helper.setText(R.id.order_name_tv, item.getOrderItemName());

            helper.setText(R.id.order_num_tv, "x" + item.getOrderItemCount());
            // Joins specs with semicolons and no trailing one; for example, ["Red","XL"] gives
            // "Red;XL", and a null list gives an empty attribute line.
            StringBuilder sb = new StringBuilder();
            if (item.getSpecList() != null) {
                for (int i = 0; i < item.getSpecList().length; i++) {
                    sb.append(item.getSpecList()[i]);
                    if (i < item.getSpecList().length - 1) {
                        sb.append(";");
                    }
                }
            }
            helper.setText(R.id.order_attr_tv, sb);

            // 开启了支付抵扣才展示
            if (item.getPlatformCouponAmt() != null && item.getPlatformCouponAmt().intValue() > 0) {
                TextView textView = helper.getView(R.id.order_price_tv);
                String amt = "¥" + StringUtil.priceF2YStr(item.getOrderItemPayAmt());
                String priceStr = "¥" + StringUtil.priceF2YStr(item.getOrderItemPrice());
                String totalText = amt + " " + priceStr;
                // A non-blank coupon name is trimmed and appended in parentheses after the
                // original price.
                if (!StringUtils.isTrimEmpty(item.getPlatformCouponName())) {
                    totalText = totalText + "(" + item.getPlatformCouponName().trim() + ")";
                }
                SpannableString spannableString = new SpannableString(totalText);
                // Normal style covers everything after the space, including the coupon name, but
                // the strikethrough stops at the end of priceStr. For example, with amt at 5
                // characters, priceStr at 6 and a 4-character coupon suffix, totalText is 16
                // characters; the style spans 6 to 16 and the strikethrough spans 6 to 12.
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), amt.length() + 1, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StrikethroughSpan(), amt.length() + 1, amt.length() + 1 + priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                // Without a coupon, only the item price is shown, with no paid amount.
                helper.setText(R.id.order_price_tv, "¥" + StringUtil.priceF2YStr(item.getOrderItemPrice()));
            }
        }
    }
}
