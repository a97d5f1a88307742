/*
 * Walks the user through a payment-password setup on one screen in three stages: a four-character
 * SMS captcha, then a six-digit password typed twice, then a success panel. The int field state
 * decides which panel is visible and how each TextWatcher reacts to input. The captcha watcher
 * moves state from after-send to first entry. The password watcher moves it to second entry and,
 * when both entries match, submits and sets success. Submission needs the salt that initData
 * fetches: the password is suffixed with the salt, MD5-hashed and sent with the stored captcha. A
 * rejected submission restarts the activity with a "recreate" extra, which makes the captcha error
 * line show.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.PayPasswordRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.base.StringRes;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.dialog.payment.PwdEditText;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay_pwd_set)
public class PayPwdSetActivity extends XUtilsBaseActivity {


    /*******************
     * UI定义区
     **************************/
    @ViewInject(R.id.verification_code_ll)
    private LinearLayout verification_code_ll;
    @ViewInject(R.id.verification_code_err_tv)
    private TextView verification_code_err_tv;
    @ViewInject(R.id.send_verification_code_desc_tv)
    private TextView send_verification_code_desc_tv;
    @ViewInject(R.id.send_verification_code_tv)
    private TextView send_verification_code_tv;
    @ViewInject(R.id.verification_code_et)
    private EditText verification_code_et;
    @ViewInject(R.id.pay_pwd_rl)
    private RelativeLayout pay_pwd_rl;
    @ViewInject(R.id.pay_pwd_tip1_tv)
    private TextView pay_pwd_tip1_tv;
    @ViewInject(R.id.pay_pwd_tip2_tv)
    private TextView pay_pwd_tip2_tv;
    @ViewInject(R.id.pay_pwd_fail_tip_tv)
    private TextView pay_pwd_fail_tip_tv;
    @ViewInject(R.id.pay_pwd_pet)
    private PwdEditText pay_pwd_pet;
    @ViewInject(R.id.pay_pwd_success_rl)
    private RelativeLayout pay_pwd_success_rl;
    @ViewInject(R.id.pay_pwd_success_tv)
    private TextView pay_pwd_success_tv;
    @ViewInject(R.id.success_btn)
    private Button success_btn;


    /*******************
     * 数据定义区
     ***************************/
    private static final int STATE_VERIFICATION_CODE_BEFORE_SEND = 11;
    private static final int STATE_VERIFICATION_CODE_AFTER_SEND = 12;
    private static final int STATE_PAY_PWD_FIRST = 21;
    private static final int STATE_PAY_PWD_SECOND = 22;
    private static final int STATE_SUCCESS = 30;


    /**
     * Read from the "type" extra; the later title checks treat any value other than 0 as the
     * modify case.
     */
    private int activityType = 0;//0 设置支付密码 1 修改支付密码
    /**
     * Holds the first six-digit entry so it can be compared with the second; reset to null when
     * the two entries differ.
     */
    private String payPwd1 = null;
    /**
     * Taken from the captcha field once it reaches four characters, and sent along with the hashed
     * password.
     */
    private String captcha = null;
    private int state;
    /**
     * Stays null until the salt request returns code 0; while it is null, the second password
     * entry cannot be submitted.
     */
    private String salt = null;
    private PayPasswordRepository payPasswordRepository = null;

    /*******************
     * 生命周期区
     **************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityType = getIntent().getIntExtra("type",0);
        if(activityType==0){
            setTitle("设置支付密码");
        }else if(activityType==1){
            setTitle("修改支付密码");
        }


        // Must be created before initData runs, because initData immediately requests the salt
        // through it.
        payPasswordRepository = new PayPasswordRepository();
        // Every visit starts in the before-send stage, so typing in the captcha field only shows a
        // prompt until a code has been requested.
        state = STATE_VERIFICATION_CODE_BEFORE_SEND;
        if(activityType==0){
            setTitle("设置支付密码");
        }else{
            setTitle("修改支付密码");
        }
        initView();
        initData();
    }

    private void initView() {
        //如果是重新调起了1次，显示验证码错误
        if(getIntent().getBooleanExtra("recreate",false)){
            verification_code_err_tv.setVisibility(View.VISIBLE);
        }

        //修改当前显示范围
        verification_code_ll.setVisibility(View.VISIBLE);
        pay_pwd_rl.setVisibility(View.GONE);
        pay_pwd_success_rl.setVisibility(View.GONE);
        success_btn.setVisibility(View.GONE);
        // 2 is the value of InputType.TYPE_CLASS_NUMBER, which gives the password field a numeric
        // keyboard.
        pay_pwd_pet.setInputType(2);



        //为验证码添加监听,输入验证码后进入下一条规则
        verification_code_et.addTextChangedListener(verificationCodeTextWatcher);

        //为密码输入添加监听
        pay_pwd_pet.addTextChangedListener(payPwdTextWatcher);

        // Focus and the soft keyboard are requested 100 ms later through mainHandler rather than
        // directly during onCreate.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹出输入键盘
                verification_code_et.requestFocus();
                KeyboardUtils.showSoftInput(verification_code_et);
            }
        },100);
    }




    /**
     * Shows the logged-in phone number and requests the salt; the password watcher calls it again
     * when the salt is still missing at submit time, so it can run more than once.
     */
    private void initData() {
        String phone = UserData.getInstance().getLoginInfo().phone;
        send_verification_code_desc_tv.setText("验证码发送至 " + phone);

        // A reply with a non-zero code leaves salt null and shows nothing; only onFail shows the
        // network error dialog.
        payPasswordRepository.getPayPasswordSalt(new ResponseCallback<StringRes>() {
            @Override
            public void onSuccess(StringRes stringRes) {
                if(stringRes.code==0){
                    XLog.w("获取密码的盐成功");
                    salt = stringRes.data;
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });

    }

    /*******************
     * 事件监听区
     **************************/
    @Event(type = View.OnClickListener.class, value = {R.id.back, R.id.send_verification_code_tv, R.id.success_btn})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            // Any running countdown is cancelled before a new 60-second one starts, so repeated
            // taps never leave two timers updating the button.
            case R.id.send_verification_code_tv: {
                if (captchaCountDownTimer != null) {
                    captchaCountDownTimer.cancel();
                    captchaCountDownTimer = null;
                }
                captchaCountDownTimer = new CaptchaCountDownTimer(60000, 1000);
                captchaCountDownTimer.start();
                // The state moves to after-send as soon as the button is tapped, before the
                // request result arrives.
                state = STATE_VERIFICATION_CODE_AFTER_SEND;
                // Clearing the field fires the captcha watcher with an empty string; in the
                // after-send state a length of 0 does nothing.
                verification_code_et.setText("");

                // The success toast depends on the reply code, while a transport failure shows the
                // error dialog; neither result changes state.
                if(payPasswordRepository!=null){
                    payPasswordRepository.requestPayPasswordCaptcha(new ResponseCallback<Res>() {
                        @Override
                        public void onSuccess(Res res) {
                            if(res.code==0){
                                ToastCenterUtil.toast(PayPwdSetActivity.this,"请求验证码成功");
                            }else{
                                ToastCenterUtil.toast(PayPwdSetActivity.this,"请求验证码失败");
                            }
                        }

                        @Override
                        public void onFail(CommonRes commonRes) {
                            networkErrorDialog.show();
                            networkErrorDialog.finish(1500);
                        }
                    });
                }

                break;
            }

            case R.id.success_btn:
                finish();
                break;

            default:
                break;
        }
    }



    //验证码倒计时
    private CaptchaCountDownTimer captchaCountDownTimer = null;

    /**
     * Runs for 60 s in 1 s ticks. onTick switches the send button to its waiting style, shows the
     * seconds left and makes it unclickable. onFinish restores the label, style and clickability.
     */
    private class CaptchaCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            send_verification_code_tv.setBackgroundResource(R.drawable.request_captcha_on_bg);
            send_verification_code_tv.setTextColor(getResources().getColor(R.color.colorCaptchaBtn));
            // Integer division drops the remainder: for example, 59400 ms left gives "59s后重发".
            send_verification_code_tv.setText(millisUntilFinished / 1000 + "s后重发");
            send_verification_code_tv.setClickable(false);
        }

        @Override
        public void onFinish() {
            send_verification_code_tv.setText("发送验证码");
            send_verification_code_tv.setBackgroundResource(R.drawable.request_captcha_bg);
            send_verification_code_tv.setTextColor(getResources().getColor(R.color.colorBlack));
            send_verification_code_tv.setClickable(true);
        }
    }

    /**
     * Only afterTextChanged acts on the input; the other two callbacks just log the edit
     * positions.
     */
    private TextWatcher verificationCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            XLog.w("beforeTextChanged " + start + " " + count + " " + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            XLog.w("onTextChanged " + start + " " + count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            XLog.w("afterTextChanged " + s.length());
            String captchaStr = s.toString();
            // In the before-send state, any change, even a deletion, brings up a prompt to request
            // a code first; in later states the switch matches nothing and the edit is ignored.
            switch (state) {
                case STATE_VERIFICATION_CODE_BEFORE_SEND: {
                    ToastCenterUtil.toast(PayPwdSetActivity.this, "请先点击发送验证码");
                    break;
                }
                case STATE_VERIFICATION_CODE_AFTER_SEND: {
                    // Only exactly four characters moves on; shorter or longer input stays on the
                    // captcha panel.
                    if (captchaStr.length() == 4 && state == STATE_VERIFICATION_CODE_AFTER_SEND) {
                        //修改当前显示范围
                        verification_code_ll.setVisibility(View.GONE);
                        pay_pwd_rl.setVisibility(View.VISIBLE);
                        pay_pwd_success_rl.setVisibility(View.GONE);
                        success_btn.setVisibility(View.GONE);
                        //进入第一次输入密码
                        state = STATE_PAY_PWD_FIRST;
                        if(activityType==0){
                            PayPwdSetActivity.this.setTitle("设置支付密码");
                        }else{
                            PayPwdSetActivity.this.setTitle("输入新支付密码");
                        }

                        pay_pwd_tip1_tv.setVisibility(View.VISIBLE);
                        pay_pwd_tip2_tv.setVisibility(View.GONE);
                        pay_pwd_fail_tip_tv.setVisibility(View.GONE);

                        // The captcha is stored here because the captcha panel is hidden and the
                        // field is not read again before submission.
                        captcha = verification_code_et.getText().toString();

                        verification_code_et.clearFocus();
                        pay_pwd_pet.requestFocus();
                        //弹出输入键盘
                        KeyboardUtils.showSoftInput(pay_pwd_pet);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Acts only when the field holds exactly six characters; shorter input is ignored in every
     * state.
     */
    private TextWatcher payPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String pwd = editable.toString();
            if (pwd.length() == 6) {
                // The first entry is stored and the field cleared. Clearing re-enters this watcher
                // with an empty string, which is ignored because its length is not 6.
                if(state==STATE_PAY_PWD_FIRST){
                    payPwd1=pwd;
                    state=STATE_PAY_PWD_SECOND;
                    pay_pwd_pet.setText("");

                    pay_pwd_tip1_tv.setVisibility(View.GONE);
                    pay_pwd_tip2_tv.setVisibility(View.VISIBLE);
                    pay_pwd_fail_tip_tv.setVisibility(View.GONE);
                    ToastCenterUtil.toast(PayPwdSetActivity.this,"再输入一遍");
                }else{
                    if(pwd.equals(payPwd1)){
                        // With no salt yet, the field is cleared and initData retries the request.
                        // State and payPwd1 are kept, so retyping the same six digits submits
                        // again.
                        if(salt==null){
                            ToastCenterUtil.toast(PayPwdSetActivity.this,"服务异常");
                            pay_pwd_pet.setText("");
                            initData();
                            return;
                        }
                        //接口调用设置支付密码
                        String passwordSecond = pwd+salt;
                        String encryptPassword = EncryptUtils.encryptMD5ToString(passwordSecond);
                        payPasswordRepository.setPayPassword(encryptPassword, captcha,new ResponseCallback<Res>() {
                            @Override
                            public void onSuccess(Res res) {
                                if(res.code==0){
                                    // The success views are changed inside runOnUiThread, so they
                                    // run on the main thread whichever thread delivers the
                                    // callback.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //修改当前显示范围
                                            verification_code_ll.setVisibility(View.GONE);
                                            pay_pwd_rl.setVisibility(View.GONE);
                                            pay_pwd_success_rl.setVisibility(View.VISIBLE);
                                            success_btn.setVisibility(View.VISIBLE);
                                            state = STATE_SUCCESS;
                                            if(activityType==0){
                                                PayPwdSetActivity.this.setTitle("支付验证管理");
                                                pay_pwd_success_tv.setText("");
                                                pay_pwd_success_tv.setText("支付密码设置成功");
                                                // Only the set-password path refreshes the user's
                                                // extended info behind a progress dialog; the modify
                                                // path just shows the success text.
                                                commonProgressDialog.show();
                                                UserData.getInstance().requestUserExtInfo(new UserData.UserExtInfoCallBack() {
                                                    @Override
                                                    public void callBack(UserExtInfo userExtInfo) {
                                                        commonProgressDialog.finish("信息同步成功");
                                                    }

                                                    @Override
                                                    public void networkError() {
                                                        commonProgressDialog.dismiss();
                                                        ToastCenterUtil.toast(PayPwdSetActivity.this,"服务异常");
                                                    }

                                                    @Override
                                                    public void serviceError() {
                                                        commonProgressDialog.dismiss();
                                                        ToastCenterUtil.toast(PayPwdSetActivity.this,"网络异常");
                                                    }
                                                });
                                            }else{
                                                PayPwdSetActivity.this.setTitle("修改支付密码");
                                                pay_pwd_success_tv.setText("支付密码修改成功");
                                            }



                                            pay_pwd_pet.clearFocus();
                                            KeyboardUtils.hideSoftInput(pay_pwd_pet);

                                        }
                                    });

                                }else{
                                    // Any non-zero code is treated as a wrong captcha. The
                                    // activity finishes and relaunches with recreate=true, so
                                    // initView shows the captcha error and the flow restarts at
                                    // the captcha stage.
                                    ToastCenterUtil.toast(PayPwdSetActivity.this,"验证码输入错误");
                                    finish();
                                    startActivity(getIntent().putExtra("recreate",true));
                                }

                            }

                            @Override
                            public void onFail(CommonRes commonRes) {
                                networkErrorDialog.show();
                                networkErrorDialog.finish(1500);
                            }
                        });
                    }else{
                        // The entries differ: the failure tip is shown, the first entry is
                        // discarded and state returns to first entry, so both entries must be
                        // typed again.
                        pay_pwd_tip1_tv.setVisibility(View.GONE);
                        pay_pwd_tip2_tv.setVisibility(View.GONE);
                        pay_pwd_fail_tip_tv.setVisibility(View.VISIBLE);
                        pay_pwd_pet.setText("");
                        payPwd1=null;
                        state=STATE_PAY_PWD_FIRST;
                        if(activityType==0){
                            PayPwdSetActivity.this.setTitle("设置支付密码");
                        }else{
                            PayPwdSetActivity.this.setTitle("输入新支付密码");
                        }
                    }
                }

            }

        }
    };


    /*******************
     * 其他定义区
     **************************/
    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the screen loses the foreground, whichever stage it is
        // in.
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * Maps KEYCODE_0 through KEYCODE_9 to their digit strings, for example KEYCODE_7 gives "7";
     * any other key code returns null.
     */
    private String parseInputNumber(int keyCode){
        String result = null;
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                result="0";
                break;
            case KeyEvent.KEYCODE_1:
                result="1";
                break;
            case KeyEvent.KEYCODE_2:
                result="2";
                break;
            case KeyEvent.KEYCODE_3:
                result="3";
                break;
            case KeyEvent.KEYCODE_4:
                result="4";
                break;
            case KeyEvent.KEYCODE_5:
                result="5";
                break;
            case KeyEvent.KEYCODE_6:
                result="6";
                break;
            case KeyEvent.KEYCODE_7:
                result="7";
                break;
            case KeyEvent.KEYCODE_8:
                result="8";
                break;
            case KeyEvent.KEYCODE_9:
                result="9";
                break;
            default:
                break;
        }
        return result;
    }
}
