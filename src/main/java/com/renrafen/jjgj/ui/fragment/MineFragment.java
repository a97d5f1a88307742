/*
 * Drives the "me" tab. It inflates its layout once and fills the header with the cached user's
 * portrait, nickname, member ID, VIP name and balance. Taps on its rows open other screens, a
 * gift-card redemption request or a share-link request. User data reaches the views only through
 * updateUserInfo, which runs on resume when info is already cached, and again whenever a local
 * broadcast with the user-info-update action arrives. That receiver is registered along with the
 * first inflation and unregistered in onDestroy. When a logged-in user has no cached info,
 * onResume requests it instead, and the header is then refreshed only by that broadcast.
 */
package com.renrafen.jjgj.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.CommonTask;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.entity.Estate;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.req.ActGiftCardReq;
import com.renrafen.jjgj.ui.activity.AddressesActivity;
import com.renrafen.jjgj.ui.activity.BalanceActivity;
import com.renrafen.jjgj.ui.activity.BalanceDetailActivity;
import com.renrafen.jjgj.ui.activity.CouponActivity;
import com.renrafen.jjgj.ui.activity.FeedbackActivity;
import com.renrafen.jjgj.ui.activity.FuncIntroActivity;
import com.renrafen.jjgj.ui.activity.H5BrowerActivity;
import com.renrafen.jjgj.ui.activity.MinePublishActivity;
import com.renrafen.jjgj.ui.activity.MyOrderActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.renrafen.jjgj.ui.activity.SelfHelpAuthActivity;
import com.renrafen.jjgj.ui.activity.SettingActivity;
import com.renrafen.jjgj.ui.activity.UserInfoActivity;
import com.renrafen.jjgj.ui.dialog.GiftCardDialogHelper;
import com.renrafen.jjgj.ui.dialog.ShareDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.ui.utils.UiUtils;
import com.renrafen.jjgj.utils.WxShareUtils;
import com.renrafen.jjgj.widget.BusinessItem;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.renrafen.jjgj.widget.NetworkErrorDialog;
import com.renrafen.jjgj.widget.SettingItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the click listener itself, so one onClick switch handles every row registered in
 * initView, keyed by view ID.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MineFragment";
    /**
     * Cached view returned by every later onCreateView call, so inflation and receiver
     * registration happen once per fragment instance.
     */
    private View rootView;
    private ImageView head;
    private TextView name;
    private TextView memeberId;
    private TextView me_vip_name;
    private TextView tv_banlance;


    private View wallet;
    private SettingItem minePublish;
    private View autoAuth;
    private View useHelp;
    private View feedback;
    private View gift_card;
    private View setting;
    private View share_rl;
    private BusinessItem layout_mycar;
    private View coupon_rl;
    private View pay_member_rl;

    private ShareDialogHelper shareDialogHelper;
    private GiftCardDialogHelper giftCardDialogHelper;
    /**
     * Created on the first gift-card submission and reused by every later submission.
     */
    private MyProgressDialog commonProgressDialog = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XLog.d(TAG, "onCreateView: ");
        // Only the first call inflates, looks up views and registers the receiver. Later calls
        // return the same view, so the receiver is registered once and matched by the single
        // unregister in onDestroy.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.fragment_me_new, container, false);
            initView(view);
            registerBroadcast();
            rootView = view;
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed on other screens, such as the nickname or
        // balance, appear when the user returns.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure while unregistering is only logged and does not stop destruction. Appending ""
        // hands the logger a non-null string even when getMessage returns null.
        try {
            LocalBroadcastManager.getInstance(SmartCommunityApplication.getAppContext()).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            XLog.e(TAG, e.getMessage() + "");
        }
    }

    private void initData() {
        // Only a logged-in user with no cached info triggers a request. A logged-out user, or one
        // with cached info, goes straight to updateUserInfo, which skips the user fields when info
        // is null.
        if (UserData.getInstance().isLogin() && UserData.getInstance().getUserInfo() == null) {
            CommonTask.requestUserInfo();
        } else {
            updateUserInfo();
        }
    }

    private void updateUserInfo() {
        UserInfo userInfo = UserData.getInstance().getUserInfo();
        if (null != userInfo) {

            // portraitUrl takes precedence over headPic. If both are empty, no load is made and
            // the view keeps the image it already shows.
            if (!TextUtils.isEmpty(userInfo.portraitUrl)) {
                ImagManager.loadCircleImg(getContext(), userInfo.portraitUrl, head, R.drawable.main_default_portrait);
            } else {
                if (!TextUtils.isEmpty(userInfo.headPic)) {
                    ImagManager.loadCircleImg(getContext(), userInfo.headPic, head, R.drawable.main_default_portrait);
                }
            }
            // Each text is set only when non-empty, so an empty value leaves the previous text in
            // place rather than clearing it.
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                name.setText(userInfo.nickname);
            }
            if (!TextUtils.isEmpty(userInfo.memberId)) {
                memeberId.setText("ID:" + userInfo.memberId);
            }
            if (!TextUtils.isEmpty(userInfo.vipName)) {
                me_vip_name.setText(userInfo.vipName);
            }
            // money is divided by 100 before display. For example, 12345 becomes 123.45. Float
            // formatting means 100 shows as "1.0", not "1.00".
            float money = userInfo.money / 100.0F;
            tv_banlance.setText(String.valueOf(money));

        }

        HouseHolderInfo info = RoomsData.getInstance().getRoomInfo();
        // Estate is tested before RoomDetail. Any other type, or a null room info, skips both
        // branches.
        if (info instanceof Estate) {
            if (!TextUtils.isEmpty(info.getEstateName())) {
                String estateName = info.getEstateName();
            }
        } else if (info instanceof RoomDetail) {
            RoomDetail roomDetail = (RoomDetail) info;
            String position;
            if (!TextUtils.isEmpty(roomDetail.position)) {
                position = roomDetail.position;
            } else {
                String estateName = roomDetail.estateName;
                String alleyName = roomDetail.alleyName;
            }

        }
    }

    /**
     * Looks up the views that updateUserInfo writes to and makes this fragment the click listener
     * of each clickable row. The order, address and balance-detail rows are wired directly without
     * fields because nothing else touches them.
     */
    private void initView(View view) {
        head = view.findViewById(R.id.head);
        name = view.findViewById(R.id.me_name);
        memeberId = view.findViewById(R.id.me_member_id);
        me_vip_name = view.findViewById(R.id.me_vip_name);
        tv_banlance = view.findViewById(R.id.tv_banlance);

        wallet = view.findViewById(R.id.me_wallet);
        minePublish = view.findViewById(R.id.mine_publish);
        autoAuth = view.findViewById(R.id.auto_auth);
        useHelp = view.findViewById(R.id.use_help);
        feedback = view.findViewById(R.id.idea_feedback);
        gift_card = view.findViewById(R.id.gift_card);
        setting = view.findViewById(R.id.setting);
        share_rl=view.findViewById(R.id.share_rl);
        coupon_rl=view.findViewById(R.id.coupon_rl);
        pay_member_rl=view.findViewById(R.id.pay_member_rl);
        layout_mycar=view.findViewById(R.id.layout_mycar);


        view.findViewById(R.id.mine_order).setOnClickListener(this);
        view.findViewById(R.id.receiving_addresses).setOnClickListener(this);
        view.findViewById(R.id.mine_order_detail).setOnClickListener(this);

        head.setOnClickListener(this);
        wallet.setOnClickListener(this);
        minePublish.setOnClickListener(this);
        autoAuth.setOnClickListener(this);
        useHelp.setOnClickListener(this);
        feedback.setOnClickListener(this);
        gift_card.setOnClickListener(this);
        setting.setOnClickListener(this);
        share_rl.setOnClickListener(this);

        coupon_rl.setOnClickListener(this);
        pay_member_rl.setOnClickListener(this);
        layout_mycar.setOnClickListener(this);
    }

    private void registerBroadcast() {
        // The action string must match the case in broadcastReceiver.onReceive. Going through
        // LocalBroadcastManager limits delivery to broadcasts sent inside this app's process.
        IntentFilter filter = new IntentFilter("com.action.update.userinfo");
        LocalBroadcastManager.getInstance(SmartCommunityApplication.getAppContext()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Each case maps a view ID to its destination. An ID without a case does nothing.
        switch (v.getId()) {
            case R.id.head://头像
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.me_wallet://余额钱包
                startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            case R.id.mine_publish://我的发布
                startActivity(new Intent(getActivity(), MinePublishActivity.class));
                break;
            case R.id.layout_mycar://物业缴费
                // Builds an Appconfig on the spot and passes it, with the host activity, to
                // JumpManager.jump to open the property-payment entry.
                JumpManager.jump(new Appconfig(0, "物业缴费", "", 0, 3, "http://static.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "park_card", null, null),getActivity());
                break;
            case R.id.auto_auth://自助认证
                startActivity(new Intent(getActivity(), SelfHelpAuthActivity.class));
                break;
            case R.id.use_help://使用帮助
                H5BrowerActivity.open(getActivity(), "file:///android_asset/userHelp.html","使用帮助");
                break;
            case R.id.idea_feedback://意见反馈

                // Users for whom hasNoAuth is true get the feature intro screen instead of the
                // feedback form.
                if (RoomsData.getInstance().hasNoAuth()) {
                    startActivity(new Intent(getActivity(), FuncIntroActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }
                break;
            case R.id.gift_card://礼品卡
                // Disabling the row for 200 ms absorbs a quick double tap. The delayed task
                // re-enables it on the UI thread.
                v.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(() -> v.setClickable(true), 200L);
                // The helper and its submit callback are built on the first tap only. Later taps
                // show the same dialog with the same callback.
                if (giftCardDialogHelper == null) {
                    giftCardDialogHelper = new GiftCardDialogHelper(getContext());
                    // The callback receives the dialog plus the entered card number and secret,
                    // and sends them to the server as an ActGiftCardReq.
                    giftCardDialogHelper.setCallBack((dialog, textNo, textPw) -> {
                        ActGiftCardReq req = new ActGiftCardReq();
                        req.setCardNo(textNo);
                        req.setCardSecret(textPw);
                        if (commonProgressDialog == null) {
                            commonProgressDialog = new MyProgressDialog(getContext());
                        }
                        // The progress dialog is created lazily and shared across attempts; it is
                        // dismissed on every path here, and on success the gift card dialog
                        // is dismissed as well.
                        commonProgressDialog.show();
                        commonProgressDialog.setTitle("数据请求中");
                        SmartCommunityRestClient.getClient().getSmartCommunityService().actGiftCard(req).enqueue(new Callback<Res>() {
                            @Override
                            public void onResponse(Call<Res> call, Response<Res> response) {
                                Res res = response.body();
                                // A non-2xx response has no parsed body, so the progress dialog
                                // is dismissed and the failure reported here.
                                if (res == null) {
                                    commonProgressDialog.dismiss();
                                    ToastCenterUtil.toastLong(getActivity(), "失败：" + response.code());
                                    return;
                                }
                                // Code 0 means the card was redeemed. The input is cleared, the
                                // dialog closed, two toasts shown, and user info requested again
                                // so the new balance can be fetched.
                                if (res.code == 0) {
                                    commonProgressDialog.dismiss();
                                    giftCardDialogHelper.clearInput();
                                    ToastCenterUtil.toast(getActivity(), "操作成功");
                                    dialog.dismiss();
                                    ToastCenterUtil.toastLong(getActivity(), "操作成功，请于我的>钱包金街金中查看");
                                    //刷新用户信息
                                    CommonTask.requestUserInfo();
                                } else {
                                    commonProgressDialog.dismiss();
                                    // checkTokenExpire deals with an expired token itself. The
                                    // failure toast with res.msg appears only when it returns
                                    // false.
                                    if (!UiUtils.checkTokenExpire(res, getContext())) {
                                        ToastCenterUtil.toastLong(getActivity(), "失败：" + res.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Res> call, Throwable t) {
                                // Transport failures such as no connection or a timeout close the
                                // progress dialog and show the network error dialog.
                                commonProgressDialog.dismiss();
                                NetworkErrorDialog.showFor(getActivity(), 1500);
                            }
                        });
                    });
                }
                giftCardDialogHelper.show();
                break;
            case R.id.setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.change_room_num://修改门牌号
                startActivity(new Intent(getActivity(), RoomChangeActivity.class));
                break;
            case R.id.mine_order://我的订单
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;

            case R.id.mine_order_detail://余额明细
                startActivity(new Intent(getActivity(), BalanceDetailActivity.class));
                break;
            case R.id.receiving_addresses://收货地址
                startActivity(new Intent(getActivity(), AddressesActivity.class));
                break;
            case R.id.share_rl://分享
                // The share URL is fetched from the server on each tap. The share dialog opens
                // only when the response carries code 0.
                Callback callback = new Callback<DataRes<String>>() {
                    @Override
                    public void onResponse(Call<DataRes<String>> call, Response<DataRes<String>> response) {
                        // A missing body ends the flow without any message or dialog.
                        DataRes<String> res = response.body();
                        if (res == null) {
                            return;
                        }
                        if (res.code == 0) {
                            final String url = res.data;
                            // Created on the first successful response. Later responses show the
                            // existing helper.
                            if (shareDialogHelper == null) {
                                shareDialogHelper = new ShareDialogHelper(getContext(), new ShareDialogHelper.ShareCallBack() {
                                    @Override
                                    public void onShare(int type) {
                                        // Type 0 shares nothing. Any other type is passed to
                                        // WxShareUtils.shareWeb with the URL, title, description
                                        // and the app logo as thumbnail.
                                        if (type != 0) {
                                            Bitmap share_bitmap = ImageUtils.getBitmap(R.mipmap.logo);
                                            WxShareUtils.shareWeb(getContext(), Constants.WX_APP_ID, url, "金街管家APP", "金街管家，下载有礼", share_bitmap, type);
                                        }
                                    }
                                });
                            }
                            shareDialogHelper.show();
                        } else {
                            // A non-zero code shows nothing beyond whatever checkTokenExpire does
                            // for an expired token.
                            UiUtils.checkTokenExpire(res, getContext());
                        }
                    }

                    @Override
                    public void onFailure(Call<DataRes<String>> call, Throwable t) {
                        NetworkErrorDialog.showFor(getActivity(), 1500);
                    }
                };
                // The callback was declared with the raw Callback type, so it is cast back to the
                // generic type that enqueue expects.
                SmartCommunityRestClient.getClient().getSmartCommunityService().getShareAppUrl().enqueue((Callback<DataRes<String>>) callback);
                break;
            case R.id.coupon_rl://我的优惠券
                startActivity(new Intent(getActivity(), CouponActivity.class));
                break;
            case R.id.pay_member_rl://支付会员
                H5BrowerActivity.open(getActivity(), "https://portal.example/","支付会员");
                Log.i("mWebViewUrl","支付会员BuildConfig.APP_WEB_HOST=https://portal.example/");
                break;
        }
    }

    /**
     * Initialized with the fragment object, so it already exists when registerBroadcast runs from
     * onCreateView. The same instance is unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored. Only the user-info-update action is handled, and
            // it redraws the header from UserData.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "com.action.update.userinfo":
                        updateUserInfo();
                        break;
                }
            }
        }
    };

    /**
     * Required by BaseFragment. The views here are refreshed through initData and the broadcast
     * receiver instead.
     */
    @Override
    public void updateUI() {

    }

}
