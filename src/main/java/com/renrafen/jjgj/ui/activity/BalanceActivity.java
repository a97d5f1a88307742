/*
 * Shows the user's balance and, only when estateDistributionFlag is 1, also queries a separate
 * withdrawable amount and reveals the withdraw and transfer controls. A withdrawal takes two
 * steps. withdrawBefore sends the amount in cents and receives an AppWithdrawResponse,
 * showWithdrawDialog collects a verification code, and withdrawConfirm sends the response's fields
 * plus that code. A transfer converts the typed yuan amount to cents and calls transferBalance.
 * Successful transfers and withdrawals rerun initData to redraw both figures. A local broadcast
 * registered in onCreate and unregistered in onDestroy keeps the balance text current, while
 * withdrawalAbleAmt carries the last queried withdrawable amount to the "withdraw all" button.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.CommonTask;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.AppWithdrawConfirmResponse;
import com.renrafen.jjgj.net.entity.AppWithdrawResponse;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.req.AppTransferBalanceRequest;
import com.renrafen.jjgj.net.req.AppWithdrawConfirmRequest;
import com.renrafen.jjgj.net.req.AppWithdrawRequest;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.HeliUtils;
import com.renrafen.jjgj.utils.MoneyTextWatcher;
import com.renrafen.jjgj.utils.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 金街金
 */
@ContentView(R.layout.activity_wallet)
public class BalanceActivity extends XUtilsBaseActivity {

    /**
     * Used only as the XLog tag when unregistering the receiver fails.
     */
    private static final String TAG = "BalanceActivity";

    @ViewInject(R.id.call_ll)
    private LinearLayout call_ll;
    @ViewInject(R.id.cash_out_all)
    private TextView cashoutAll;
    @ViewInject(R.id.cash_num)
    private EditText cashoutNum;
    @ViewInject(R.id.jjj_amt_tv)
    private TextView jjj_amt_tv;
    @ViewInject(R.id.withdrawal_amt_tv)
    private TextView withdrawal_amt_tv;
    @ViewInject(R.id.transfer_iv)
    private ImageView transfer_iv;
    @ViewInject(R.id.crash_out_rl)
    private RelativeLayout crash_out_rl;
    @ViewInject(R.id.withdrawal_rl)
    private RelativeLayout withdrawal_rl;

    /**
     * Snapshot taken in initData; the withdraw button reads UserData again instead of relying on
     * this field.
     */
    private UserInfo userInfo;
    /**
     * Stays -1 until queryBalance returns code 0 with data. It is in the same units passed to
     * StringUtil.priceF2YStr, and any value of 0 or less makes "withdraw all" fill in "0".
     */
    private int withdrawalAbleAmt = -1;//可提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("钱包金街金");

        intiView();

        initData();

        registerBroadcast();
    }

    private void intiView(){
        // The text is later parsed with Float.parseFloat as a yuan amount and multiplied by 100 in
        // the withdraw handler.
        cashoutNum.addTextChangedListener(new MoneyTextWatcher(cashoutNum));
    }

    private void initData(){
        // The read below takes whatever UserData holds at this moment; the broadcast receiver
        // rewrites the balance text if an update is announced later.
        CommonTask.requestUserInfo();
        userInfo = UserData.getInstance().getUserInfo();
        if(userInfo!=null){
            // money is in cents, so 12345 displays as "123.45" and 100 as "1.0", because
            // String.valueOf of a float keeps one decimal.
            float jjjAmtF = userInfo.money/100F;
            jjj_amt_tv.setText(String.valueOf(jjjAmtF));
            // The boxed flag is null-checked first so the comparison with 1 cannot unbox a null.
            if(userInfo.estateDistributionFlag!=null&&userInfo.estateDistributionFlag==1){
                crash_out_rl.setVisibility(View.VISIBLE);

                //查询可提现余额
                commonProgressDialog.show();
                commonProgressDialog.setTitle("可提现余额查询中...");
                // The progress dialog shown above is dismissed at the start of both callbacks,
                // whatever the outcome.
                SmartCommunityRestClient.getClient()
                        .getSmartCommunityService()
                        .queryBalance()
                        .enqueue(new Callback<DataRes<Integer>>() {
                            @Override
                            public void onResponse(Call<DataRes<Integer>> call, @NonNull retrofit2.Response<DataRes<Integer>> response) {
                                commonProgressDialog.dismiss();
                                DataRes res = response.body();
                                // On a null body nothing is shown and withdrawalAbleAmt keeps its
                                // previous value.
                                if(res==null){
                                    return;
                                }
                                if(res.code==0){
                                    if(res.data==null){
                                        return;
                                    }
                                    // The raw DataRes type makes the cast necessary; the value is
                                    // stored before the UI block reads it.
                                    withdrawalAbleAmt = (Integer)res.data;
                                    // All three view updates are posted to the UI thread together,
                                    // so the withdrawable row and transfer icon appear only with a
                                    // known amount.
                                    ThreadUtils.runOnUiThread(()-> {
                                        withdrawal_rl.setVisibility(View.VISIBLE);
                                        transfer_iv.setVisibility(View.VISIBLE);
                                        withdrawal_amt_tv.setText(StringUtil.priceF2YStr(withdrawalAbleAmt));
                                    });
                                }else {
                                    // A toast appears only when HeliUtils.checkTokenExpire returns
                                    // false for this code.
                                    if(!HeliUtils.checkTokenExpire(res.code)){
                                        ToastCenterUtil.toast(BalanceActivity.this, "错误："+res.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<DataRes<Integer>> call, Throwable t) {
                                commonProgressDialog.dismiss();
                                XLog.e("查询可提现余额网络错误", t);
                                networkErrorDialog.show();
                                // The network-error dialog is shown and then given 1500 ms through
                                // finish.
                                networkErrorDialog.finish(1500L);
                            }
                        });



            }else {
                // INVISIBLE keeps the row's layout space while hiding the withdraw controls.
                crash_out_rl.setVisibility(View.INVISIBLE);
            }
        }else {
            // Without user info the withdrawable query is skipped entirely.
            jjj_amt_tv.setText("0.00");
        }
    }

    /**
     * 注册通知
     */
    private void registerBroadcast(){
        IntentFilter intentFilter = new IntentFilter();
        // The receiver below matches this same action string.
        intentFilter.addAction("com.action.update.userinfo");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //反注册用户信息刷新通知
        try {
            // Wrapped so an unregister failure during teardown is only logged.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            XLog.e(TAG, ""+e.getMessage());
        }
    }

    /**
     * Only the total balance text is refreshed here; the withdrawable amount changes only through
     * initData.
     */
    private BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null&&intent.getAction()!=null){
                switch (intent.getAction()){
                    case "com.action.update.userinfo":
                        UserInfo userInfo = UserData.getInstance().getUserInfo();
                        if(userInfo != null){
                            float jjjAmtF = userInfo.money/100F;
                            jjj_amt_tv.setText(String.valueOf(jjjAmtF));
                        }
                        break;
                }
            }
        }
    };

    /**
     * xUtils routes clicks from these six view ids into this single method.
     */
    @Event(value = {R.id.jjj_dlt_btn,R.id.withdrawal_dlt_btn,R.id.cash_out_all, R.id.button_cash_out, R.id.call_ll, R.id.transfer_iv})
    private void onClickEvent(View view){
        switch (view.getId()){
            case R.id.jjj_dlt_btn://交易明细
                Intent dltAcitivyIntent = new Intent(this,BalanceDetailActivity.class);
                startActivity(dltAcitivyIntent);
                break;
            case R.id.withdrawal_dlt_btn://提现交易明细
                Intent withdrawalDltAcitivyIntent = new Intent(this,WithdrawalDetailActivity.class);
                startActivity(withdrawalDltAcitivyIntent);
                break;
            case R.id.call_ll:
                JumpManager.jumpToCall(this, "000000000000");
                break;
            case R.id.cash_out_all:
                hideSoftInput(cashoutNum);
                // Example: withdrawalAbleAmt 1550 fills the formatted price, while -1 (not yet
                // queried) or 0 fills "0".
                if(withdrawalAbleAmt>0){
                    cashoutNum.setText(StringUtil.priceF2YStr(withdrawalAbleAmt));
                }else {
                    cashoutNum.setText("0");
                }
                break;
            case R.id.button_cash_out://提现
                // The user is read fresh from UserData so the checks use the latest money value.
                UserInfo userInfo = UserData.getInstance().getUserInfo();
                // Users with a null or non-positive balance are rejected before the input is
                // parsed.
                if(userInfo==null||userInfo.money==null
                        ||userInfo.money<=0){
                    ToastCenterUtil.toast(this,"余额不足，暂时无法体现");
                    return;
                }
                String cashoutSring = cashoutNum.getText().toString();
                if(TextUtils.isEmpty(cashoutSring)){
                    ToastCenterUtil.toast(this,"请输入提现金额");
                    return;
                }
                try {
                    // Converts yuan to cents, so "12.5" becomes 1250.0. Text that is not a number
                    // throws and lands in the catch below, which shows a number-required toast.
                    float cashout =Float.parseFloat(cashoutSring)*100;//提现金额
                    if(cashout<=0){
                        ToastCenterUtil.toast(this,"提现金额必须大于0");
                        return;
                    }
                    // The limit checked here is the total money in cents, not withdrawalAbleAmt.
                    if(cashout>userInfo.money){
                        ToastCenterUtil.toast(this,"提现金额超过余额了");
                        return;
                    }
                    //提现
                    withdrawBefore((int)cashout);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastCenterUtil.toast(this,"提现金额为数字");
                }
                break;
            case R.id.transfer_iv://转到可提现余额
                // The icon stays unclickable for 300 ms to absorb repeated taps that would open
                // several dialogs.
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(()->{
                    view.setClickable(true);
                },300);

                DialogCreater.showTransferJjjAlert(this, new DialogCreater.TransferListener() {
                    @Override
                    public void onClickCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickSave(Dialog dialog, String amt) {
                        dialog.dismiss();

                        // The dialog is already dismissed, so a blank amount simply ends the flow.
                        if(StringUtils.isTrimEmpty(amt)){
                            return;
                        }
                        try {
                            // BigDecimal avoids float rounding. "12.349" times 100 is 1234.900,
                            // and setScale with DOWN yields 1234. An unparseable string is caught
                            // and only printed.
                            BigDecimal transferAmt = new BigDecimal(amt);//转账金额
                            transferAmt = transferAmt.multiply(new BigDecimal("100"));
                            transferBalance(transferAmt.setScale(0, RoundingMode.DOWN).intValue());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * 提现,第一步，获取验证码
     */
    private void withdrawBefore(Integer amt){
        // The dialog stays up until this request returns. Code 0 replaces it with the verification
        // dialog.
        commonProgressDialog.show();
        AppWithdrawRequest req = new AppWithdrawRequest();
        req.setAmount(amt);
        SmartCommunityRestClient.getClient()
                .getSmartCommunityService()
                .withdraw(req)
                .enqueue(new Callback<AppRes<AppWithdrawResponse>>() {
                    @Override
                    public void onResponse(Call<AppRes<AppWithdrawResponse>> call, @NonNull Response<AppRes<AppWithdrawResponse>> response) {
                        // A null body only dismisses the progress dialog.
                        AppRes<AppWithdrawResponse> res = response.body();
                        // A null body only dismisses the progress dialog.
                        if(res!=null){
                            if(res.getCode()==0){
                                commonProgressDialog.dismiss();
                                //弹出验证弹框
                                showWithdrawDialog(res.getData());
                            }else {
                                commonProgressDialog.dismiss();
                                // This uses the inherited checkTokenExpire rather than HeliUtils;
                                // a toast appears only when it returns false.
                                if(!checkTokenExpire(res.getCode())){
                                    ToastCenterUtil.toast(BalanceActivity.this, "错误："+res.getMsg());
                                }
                            }
                        }else {
                            commonProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppRes<AppWithdrawResponse>> call, Throwable t) {
                        // A network failure ends the dialog with a retry message instead of the
                        // network-error dialog.
                        commonProgressDialog.finish("网络异常，请稍后重试");
                    }
                });
    }

    /**
     * 转账至可提现余额
     */
    private void transferBalance(Integer amount){
        commonProgressDialog.show();
        // Set after show so the running dialog displays the transfer message.
        commonProgressDialog.setTitle("金街金转换可提现余额中...");
        AppTransferBalanceRequest req = new AppTransferBalanceRequest();
        req.setAmount(amount);
        SmartCommunityRestClient.getClient()
                .getSmartCommunityService()
                .transferBalance(req)
                .enqueue(new Callback<Res>() {
                    @Override
                    public void onResponse(Call<Res> call, @NonNull retrofit2.Response<Res> response) {
                        Res res = response.body();
                        // A null body only dismisses the progress dialog.
                        if(res == null){
                            commonProgressDialog.dismiss();
                            return;
                        }
                        if(res.code == 0){
                            commonProgressDialog.finish("转换成功");
                            //刷新余额数据
                            ThreadUtils.runOnUiThread(()->{
                                // Rerunning initData requests user info again and re-queries the
                                // withdrawable amount, redrawing both figures.
                                initData();
                            });
                        }else {
                            commonProgressDialog.dismiss();
                            if(!HeliUtils.checkTokenExpire(res.code)){
                                ToastCenterUtil.toast(BalanceActivity.this, "错误："+res.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Res> call, Throwable t) {
                        commonProgressDialog.dismiss();
                        XLog.e("金街金转可提现余额网络错误", t);
                        networkErrorDialog.show();
                        networkErrorDialog.finish(1500L);
                    }
                });
    }

    //弹出提现验证弹框
    private void showWithdrawDialog(AppWithdrawResponse res){
        // The dialog reports the original response and the entered code through onSave, which
        // starts the confirm step.
        DialogCreater.withdrawDialog(this, res, new DialogCreater.WithdrawDialogSaveListener() {
            @Override
            public void onSave(AppWithdrawResponse response, String code) {
                withdrawConfirm(response, code);
            }
        });
    }

    /**
     * 提现,最后一步，验证码验证
     */
    private void withdrawConfirm(AppWithdrawResponse response, String code){
        commonProgressDialog.show();

        AppWithdrawConfirmRequest req = new AppWithdrawConfirmRequest();
        // Every field except the code comes from the first step's response, so the confirm request
        // refers to that same order and amount rather than the current input.
        req.setAmount(response.getAmount());
        req.setBizOrderNo(response.getBizOrderNo());
        req.setBizUserId(response.getBizUserId());
        req.setPhone(response.getPhone());
        req.setUserId(response.getUserId());
        req.setVerificationCode(code);
        SmartCommunityRestClient.getClient()
                .getSmartCommunityService()
                .withdrawConfirm(req)
                .enqueue(new Callback<AppRes<AppWithdrawConfirmResponse>>() {
                    @Override
                    public void onResponse(Call<AppRes<AppWithdrawConfirmResponse>> call, @NonNull Response<AppRes<AppWithdrawConfirmResponse>> response) {
                        AppRes<AppWithdrawConfirmResponse> res = response.body();
                        if(res!=null){
                            if(res.getCode()==0){
                                //刷新用户信息
                                CommonTask.requestUserInfo();
                                commonProgressDialog.finish("提现成功", 1500L);
                                //刷新余额数据
                                ThreadUtils.runOnUiThread(()->{
                                    cashoutNum.setText("");
                                    initData();
                                });
                            }else {
                                commonProgressDialog.dismiss();
                                if(!checkTokenExpire(res.getCode())){
                                    ToastCenterUtil.toast(BalanceActivity.this, "错误："+res.getMsg());
                                }
                            }
                        }else {
                            commonProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<AppRes<AppWithdrawConfirmResponse>> call, Throwable t) {
                        // As in the first step, a network failure ends the progress dialog with a
                        // retry message.
                        commonProgressDialog.finish("网络异常，请稍后重试");
                    }
                });
    }
}
