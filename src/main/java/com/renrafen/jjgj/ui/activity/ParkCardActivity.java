/*
 * Shows a household's parking cards as swipeable pages and drives paying for the card on screen.
 * On create it picks a household id from the intent or the current room, then loads the card list
 * from the server and the estate parameters that build the prepay dialog. Paying is a chain: the
 * prepay dialog picks a plan, submitOrderBefore checks the pay-member summary, prepay creates an
 * order and stores its number, and prepayDialog offers payment methods that use that number. The
 * pager adapter holds the same list instance as the activity, so refilling that list and notifying
 * is how pages change. EventBus events for an added card or a pay result trigger reloads.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.ParkCard;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.SmartCommunityService;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.entity.ParkCardPrepayPayResponse;
import com.renrafen.jjgj.net.entity.PayMemberSummary;
import com.renrafen.jjgj.net.req.AppCreateParkCardOrderRequest;
import com.renrafen.jjgj.net.req.AppParkCardRequest;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.dialog.ParkCardPrepayDialogHelper;
import com.renrafen.jjgj.ui.dialog.PaymentChooseDialogHelper;
import com.renrafen.jjgj.ui.event.AddParkCardSuccessEvent;
import com.renrafen.jjgj.ui.event.WXPayResultEvent;
import com.renrafen.jjgj.ui.utils.ParkCardPrepayUtils;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout is bound by the xUtils ContentView annotation, and the annotated fields and Event
 * methods are wired from it.
 */
@ContentView(R.layout.activity_park_card)
public class ParkCardActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.card_vp)
    private ViewPager card_vp;

    /**
     * Created in intiView around parkCardList; loadParkCardData notifies it after each reload.
     */
    private ParkCardPagerAdapter parkCardPagerAdapter;

    /**
     * Intent extra "from": empty or blank means the current room's householder is used, while
     * "push" or "message" means the id comes from the intent.
     */
    private String from;
    private SmartCommunityService smartCommunityService;
    /**
     * Boxed id; -1 is the default from the intent extras and marks the data as unusable.
     */
    private Long houseHoldId;

    /**
     * Estate configuration for this household, passed to the prepay dialog helper; set either from
     * the cache or from a request callback.
     */
    private EstateParam estateParam;
    /**
     * Year-month-day pattern used to format card expiry dates on the pager pages.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("停车月卡");

        smartCommunityService = SmartCommunityRestClient.getClient().getSmartCommunityService();

        from = getIntent().getStringExtra("from");
        // A blank "from" means the screen was opened from within the app, so the selected room
        // supplies the household.
        if (StringUtils.isTrimEmpty(from)) {
            houseHoldId = (long)RoomsData.getInstance().getRoomInfo().getHouseHolderId();
        } else {
            if (from.equals("push")) {
                houseHoldId = getIntent().getLongExtra("houseHoldId", -1L);
            } else if (from.equals("message")) {
                houseHoldId = getIntent().getLongExtra("houseHoldId", -1L);
            }
        }
        // An id missing from the intent falls back to -1, so the screen closes with an error toast
        // before any request is made.
        if (houseHoldId == -1) {
            ToastCenterUtil.toast(this, "数据错误");
            this.finish();
            return;
        }

        // The header button opens AddParkCardActivity for this household; it is disabled for 200
        // ms to swallow double taps. The list is reloaded when an AddParkCardSuccessEvent arrives.
        setHeaderRightListener("添加车辆", R.color.colorHeaderRightAddCar, view -> {
            view.setClickable(false);
            ThreadUtils.runOnUiThreadDelayed(() -> view.setClickable(true), 200);

            Intent intent = new Intent();
            intent.setClass(this, AddParkCardActivity.class);
            intent.putExtra("houseHoldId", houseHoldId);
            startActivity(intent);
        });

        // The view must be set up first so the adapter exists when the card request's callback
        // notifies it.
        intiView();
        initData();
    }

    /**
     * Plan chosen in the prepay dialog; prepay reads its months for the order and its real amount
     * for the payment dialog.
     */
    private ParkCardPrepayUtils.ParkCardPerpayDiscount selectedPrepay = null;
    /**
     * Built once on first use and reused for every later payment.
     */
    private PaymentChooseDialogHelper paymentDialogHelper = null;
    /**
     * Same instance as the adapter's list, so it is cleared and refilled, never replaced.
     */
    private List<ParkCard> parkCardList = new ArrayList<>();
    /**
     * Order number returned by createParkCardOrder; the payment callback reads this field at click
     * time, so it always uses the latest order.
     */
    private String orderNo = null;
    private ParkCardPrepayPayResponse parkCardPrepayPayResponse = null;
    // 预付选择弹框
    private ParkCardPrepayDialogHelper parkCardPrepayDialogHelper = null;

    private void intiView() {
        parkCardPagerAdapter = new ParkCardPagerAdapter(parkCardList);
        card_vp.setAdapter(parkCardPagerAdapter);
    }

    private void initData() {
        loadParkCardData();
        initEstateParamData(false);
    }

    /**
     * showFlag is true only when the user pressed pay, so only then is progress shown and the
     * dialog opened. A cached parameter set builds the dialog at once; otherwise it is requested.
     * A silent failure leaves the helper null, so the next pay click retries with showFlag true.
     */
    private void initEstateParamData(final boolean showFlag) {
        EstateParam estateParam = EstateParamData.getInstance().getEstateParam(houseHoldId);
        if (estateParam != null) {
            this.estateParam = estateParam;
            initPrepayDialog(showFlag);
        } else {
            if (showFlag) {
                commonProgressDialog.show();
                commonProgressDialog.setTitle("获取小区配置参数...");
            }
            EstateParamData.getInstance().requestData(houseHoldId, new EstateParamData.OnEstateParamGetListener() {
                @Override
                public void onDataGet(EstateParam data) {
                    ParkCardActivity.this.estateParam = data;

                    if (showFlag) {
                        commonProgressDialog.dismiss();
                    }

                    initPrepayDialog(showFlag);
                }

                @Override
                public void onFail() {
                    if (showFlag) {
                        commonProgressDialog.dismiss();
                        ToastCenterUtil.toast(ParkCardActivity.this, "获取小区配置参数失败，请稍后重试");
                    }
                }
            });
        }
    }

    /**
     * Replaces any existing helper, dismissing it first, so one prepay dialog at a time is bound
     * to the current estateParam.
     */
    private void initPrepayDialog(boolean showFlag) {
        if (parkCardPrepayDialogHelper != null) {
            parkCardPrepayDialogHelper.dismiss();
            parkCardPrepayDialogHelper = null;
        }

        parkCardPrepayDialogHelper = new ParkCardPrepayDialogHelper(ParkCardActivity.this, estateParam);
        // Confirming stores the chosen plan, closes the dialog and goes on to the pay-member check
        // before any order is created.
        parkCardPrepayDialogHelper.setOnPayClickListener(selectedPrepay -> {
            // 确认
            ParkCardActivity.this.selectedPrepay = selectedPrepay;
            parkCardPrepayDialogHelper.dismiss();

            submitOrderBefore();
        });

        if (showFlag) {
            parkCardPrepayDialogHelper.show();
        }
    }

    /**
     * A null id means nothing can be requested, so the method returns without touching the list.
     */
    private void loadParkCardData() {
        if (houseHoldId == null) {
            return;
        }

        AppParkCardRequest request = new AppParkCardRequest();
        request.setHouseHoldId(houseHoldId);

        Call<AppRes<List<ParkCard>>> call = smartCommunityService.listParkCard(request);
        call.enqueue(new Callback<AppRes<List<ParkCard>>>() {
            @Override
            public void onResponse(Call<AppRes<List<ParkCard>>> call, Response<AppRes<List<ParkCard>>> response) {
                if (response.isSuccessful()) {
                    AppRes<List<ParkCard>> res = response.body();
                    // The body must carry code 0 and pass checkTokenExpire, which is evaluated
                    // first; any other code shows the server message.
                    if (!checkTokenExpire(res.getCode())
                            && res.getCode() == 0) {

                        // Cleared before refilling so deleted cards disappear; null data from the
                        // server leaves an empty list.
                        parkCardList.clear();
                        List<ParkCard> list = res.getData();
                        if (list != null) {
                            parkCardList.addAll(list);
                        }

                        // Notifying on the UI thread, together with POSITION_NONE in the adapter,
                        // rebuilds every page; an empty result prompts the user to add a car.
                        ThreadUtils.runOnUiThread(() -> {
                            parkCardPagerAdapter.notifyDataSetChanged();

                            if (parkCardList.size() == 0) {
                                ToastCenterUtil.toast(ParkCardActivity.this, "您还没有添加车辆，请先添加车辆");
                            }
                        });
                    } else {
                        ToastCenterUtil.toast(ParkCardActivity.this, res.getMsg());
                    }
                } else {
                    ToastCenterUtil.toast(ParkCardActivity.this, "请求错误");
                }
            }

            @Override
            public void onFailure(Call<AppRes<List<ParkCard>>> call, Throwable t) {
                ToastCenterUtil.toast(ParkCardActivity.this, "网络异常，请检查网络设置");
            }
        });
    }

    /**
     * Handles the pay button and the pay-log button; both act on the card on the current pager
     * page.
     */
    @Event({R.id.pay_tv, R.id.pay_log_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_tv:
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> view.setClickable(true), 100);

                int currentItem = card_vp.getCurrentItem();
                // With no cards there is nothing to pay for or list, so both buttons stop with the
                // same prompt.
                if (currentItem < 0 || parkCardList.size() <= 0) {
                    ToastCenterUtil.toast(this, "您还没有添加车辆，请先添加车辆");
                    return;
                }

                // A null helper means estate parameters have not been obtained yet; loading them
                // with showFlag true opens the dialog once they arrive.
                if(parkCardPrepayDialogHelper == null) {
                    initEstateParamData(true);
                } else {
                    parkCardPrepayDialogHelper.show();
                }

                break;
            case R.id.pay_log_tv:
                int currentItem1 = card_vp.getCurrentItem();
                if (currentItem1 < 0 || parkCardList.size() <= 0) {
                    ToastCenterUtil.toast(this, "您还没有添加车辆，请先添加车辆");
                    return;
                }
                // The card on the current page decides which card's payment log is shown, passed
                // by its id.
                ParkCard parkCard = parkCardList.get(currentItem1);
                Intent intent = new Intent();
                intent.setClass(this, ParkCardPayLogListActivity.class);
                intent.putExtra("id", parkCard.getId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 预支付
     */
    private void prepay() {
        // Uses the card on the current page; selectedPrepay must already be set by the prepay
        // dialog's confirm.
        ParkCard parkCard = parkCardList.get(card_vp.getCurrentItem());

        AppCreateParkCardOrderRequest request = new AppCreateParkCardOrderRequest();
        request.setParkCardId(parkCard.getId());
        request.setPayMonths(selectedPrepay.getMonths());

        Call<AppRes<String>> call = smartCommunityService.createParkCardOrder(request);
        call.enqueue(new Callback<AppRes<String>>() {
            @Override
            public void onResponse(Call<AppRes<String>> call, Response<AppRes<String>> response) {
                if (response.isSuccessful()) {
                    AppRes<String> res = response.body();
                    if (!checkTokenExpire(res.getCode())
                            && res.getCode() == 0) {
                        // The order number is stored before the payment dialog opens, since the
                        // payment callback reads it.
                        orderNo = res.getData();
                        // The amount shown is the chosen plan's real amount.
                        prepayDialog(selectedPrepay.getRealAmt());
                    } else {
                        ToastCenterUtil.toast(ParkCardActivity.this, res.getMsg());
                    }
                } else {
                    ToastCenterUtil.toast(ParkCardActivity.this, "请求异常");
                }
            }

            @Override
            public void onFailure(Call<AppRes<String>> call, Throwable t) {
                ToastCenterUtil.toast(ParkCardActivity.this, "网络异常，请稍后重试");
            }
        });

    }

    /**
     * The helper and its callback are created once; later calls only show it again with the new
     * amount. Pay types 1 to 4 only show an unsupported-method toast, while 5 and 101 jump to
     * payment with order type 4 and the stored order number, 101 adding an extra argument of 2.
     */
    private void prepayDialog(BigDecimal amount) {
        if(paymentDialogHelper == null) {
            paymentDialogHelper = new PaymentChooseDialogHelper(ParkCardActivity.this);
            paymentDialogHelper.setCallBack(new PaymentChooseDialogHelper.PayCallBack() {
                @Override
                public void onPay(int payType) {
                    switch (payType) {
                        case 1: {
                            ToastCenterUtil.toast(ParkCardActivity.this, "暂不支持的支付方式");
                        }
                        break;
                        case 2: {
                            ToastCenterUtil.toast(ParkCardActivity.this, "暂不支持的支付方式");
                        }
                        break;
                        case 3: {
                            ToastCenterUtil.toast(ParkCardActivity.this, "暂不支持的支付方式");
                        }
                        break;
                        case 4: {
                            ToastCenterUtil.toast(ParkCardActivity.this, "暂不支持的支付方式");
                        }
                        break;
                        case 5: {
                            JumpManager.jumpToPay(ParkCardActivity.this, 4, orderNo);
                        }
                        break;
                        case 101: {
                            JumpManager.jumpToPay(ParkCardActivity.this, 4, orderNo, 2);
                        }
                        break;
                    }
                }

                // Closing without paying does nothing; the created order number stays in orderNo.
                @Override
                public void onCloseDialogWithoutPay() {
                }
            });
        }
        paymentDialogHelper.show(amount);
    }

    /**
     * Pages are built fresh for each position from the list it shares with the activity.
     */
    private class ParkCardPagerAdapter extends PagerAdapter {

        private List<ParkCard> parkCardList = null;

        public ParkCardPagerAdapter(List<ParkCard> parkCardList) {
            this.parkCardList = parkCardList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return parkCardList == null ? 0 : parkCardList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Each page is a newly inflated view that is also the key object, which isViewFromObject
         * compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getView(position, null, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE makes ViewPager destroy and recreate every page on
         * notifyDataSetChanged, so edits and deletions show up.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Inflates the card item layout, injects the holder fields through xUtils, binds the card
         * at position and fills the views from it.
         */
        private View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_park_card_item, null);
                x.view().inject(holder, view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if (holder != null) {
                if (parkCardList != null && parkCardList.size() > 0) {
                    holder.data = parkCardList.get(position);
                }
            }

            if (holder.data != null) {
                holder.car_no_tv.setText(holder.data.getCarNo());
                // Card state 0 shows the unopened layout and hides the expiry text; any other
                // state shows the opened layout and the expiry date if one exists. INVISIBLE keeps
                // the text's space in the layout.
                if (holder.data.getCardState() == 0) {
                    // 未开卡
                    holder.card_state_card_rl.setVisibility(View.GONE);
                    holder.card_state_uncard_rl.setVisibility(View.VISIBLE);
                    holder.expire_date_tv.setVisibility(View.INVISIBLE);
                } else {
                    // 已开卡
                    holder.card_state_card_rl.setVisibility(View.VISIBLE);
                    holder.card_state_uncard_rl.setVisibility(View.GONE);
                    if (holder.data.getExpireDate() != null) {
                        String expireDate = simpleDateFormat.format(holder.data.getExpireDate());
                        expireDate = "效期至" + expireDate;
                        holder.expire_date_tv.setText(expireDate);
                        holder.expire_date_tv.setVisibility(View.VISIBLE);
                    } else {
                        holder.expire_date_tv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            return view;
        }

        /**
         * Holds a page's injected views and the card bound to it, so the delete click knows which
         * card to remove.
         */
        private class ViewHolder {
            @ViewInject(R.id.car_no_tv)
            private TextView car_no_tv;
            @ViewInject(R.id.card_state_card_rl)
            private RelativeLayout card_state_card_rl;
            @ViewInject(R.id.card_state_uncard_rl)
            private RelativeLayout card_state_uncard_rl;
            @ViewInject(R.id.expire_date_tv)
            private TextView expire_date_tv;

            private ParkCard data;

            /**
             * Deleting asks for confirmation first; state 1 warns that paid fees are not refunded,
             * any other state warns the car must be added again. Confirm closes the alert and
             * calls deleteParkCard.
             */
            @Event({R.id.delete_iv})
            private void onClick(View view) {
                switch (view.getId()) {
                    case R.id.delete_iv:
                        if (data == null) {
                            return;
                        }
                        String content;
                        if (data.getCardState() == 1) {
                            content = "车辆删除后已缴费用无法退回，请谨慎操作";
                        } else {
                            content = "车辆删除后需重新添加，请谨慎操作";
                        }
                        Dialog dialog = DialogCreater.alertDialog(ParkCardActivity.this, "确定删除车辆", content, "确定删除", "取消", new DialogCreater.DialogAlertCallBack() {
                            @Override
                            public void confirm(Dialog dialog) {
                                dialog.dismiss();
                                deleteParkCard(data);
                            }

                            @Override
                            public void cancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        }
    }

    /**
     * Shows progress while deleting; success ends it with a message and reloads the list, while
     * every other path dismisses it and shows a toast.
     */
    private void deleteParkCard(ParkCard parkCard) {
        commonProgressDialog.show();

        Call<AppRes> call = smartCommunityService.deleteParkCard(parkCard.getId());
        call.enqueue(new Callback<AppRes>() {
            @Override
            public void onResponse(Call<AppRes> call, Response<AppRes> response) {
                if (response.isSuccessful()) {
                    AppRes res = response.body();
                    if (!checkTokenExpire(res.getCode())
                            && res.getCode() == 0) {
                        commonProgressDialog.finish("删除成功");
                        loadParkCardData();
                    } else {
                        commonProgressDialog.dismiss();
                        ToastCenterUtil.toast(ParkCardActivity.this, res.getMsg());
                    }
                } else {
                    commonProgressDialog.dismiss();
                    ToastCenterUtil.toast(ParkCardActivity.this, "请求错误");
                }
            }

            @Override
            public void onFailure(Call<AppRes> call, Throwable t) {
                commonProgressDialog.dismiss();
                ToastCenterUtil.toast(ParkCardActivity.this, "网络异常，请检查网络配置");
            }
        });
    }

    /**
     * Gate before creating an order: the pay-member summary must show a member whose phone-checked
     * flag is 1. Otherwise the user is told to sign the payment agreement and an in-app browser
     * page opens instead of prepay.
     */
    private void submitOrderBefore() {
        Call<DataRes<PayMemberSummary>> call = SmartCommunityRestClient.getClient().getSmartCommunityService().paymemberSummary();
        call.enqueue(new Callback<DataRes<PayMemberSummary>>() {
            @Override
            public void onResponse(Call<DataRes<PayMemberSummary>> call, Response<DataRes<PayMemberSummary>> response) {
                DataRes<PayMemberSummary> res = response.body();
                // A missing body is treated as a request error and stops the chain.
                if (res == null) {
                    ToastCenterUtil.toast(ParkCardActivity.this, "请求错误");
                    return;
                }
                if (res.code == 0) {
                    PayMemberSummary data = res.data;
                    if (data.getAipMember() == null
                            || data.getAipMember().getPhoneCheckedFlag() == null
                            || data.getAipMember().getPhoneCheckedFlag() != 1) {
                        ToastCenterUtil.toastLong(ParkCardActivity.this, "您需要签约支付协议");
                        H5BrowerActivity.open(ParkCardActivity.this, "https://pay-member.example/", "支付会员");
                        return;
                    }

                    prepay();
                } else {
                    // A non-zero code goes through checkTokenExpire first, and the error toast is
                    // shown only if that returns false.
                    if (!checkTokenExpire(res.code)) {
                        ToastCenterUtil.toast(ParkCardActivity.this, "错误：" + res.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataRes<PayMemberSummary>> call, Throwable t) {
                // Network failure is logged and the error dialog closes itself after 1500 ms.
                XLog.d("错误：" + t.getMessage());
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
            }
        });
    }

    /**
     * Runs on the main thread after a card is added, reloading the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataEvent(AddParkCardSuccessEvent event) {
        loadParkCardData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderPayEvent(WXPayResultEvent event) {
        if (event == null) {
            return;
        }
        // Only order type 4, the type this screen passes to jumpToPay, triggers a reload of the
        // cards and estate parameters.
        if (event.getOrderType() == 4) {
            initData();
        }
    }
}
