/*
 * Runs a phone login screen as five numbered steps that share one text field and one action
 * button: typing a phone number, typing an SMS code, and, after a WeChat login that the server
 * answers with code 510 and an open id, binding a phone number and then its code. setStep lays out
 * the views, hint, length filter and button label for a step, and the text watcher, click handler
 * and code-request callback all branch on currentStep. A successful code request starts a
 * 60-second countdown in the resend tip. Phone login, WeChat login and binding all end in loginSuc
 * on code 0, which stores the login info and opens the room screen. On first run an agreement
 * dialog is shown, and the agreement checkbox must be ticked before the send or WeChat action
 * runs.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.entity.LoginInfo;
import com.renrafen.jjgj.net.CommonTask;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.AuthCodeForm;
import com.renrafen.jjgj.net.entity.LoginForm;
import com.renrafen.jjgj.net.req.WXBindReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.LoginRes;
import com.renrafen.jjgj.ui.dialog.AgreementDenyDialogHelper;
import com.renrafen.jjgj.ui.dialog.AgreementDialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.CountDownTimerUtils;
import com.renrafen.jjgj.utils.NetUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Step values 1 to 5. Their order matters: the text watcher tests currentStep <
     * STEP_INPUT_VERIFY, so the two phone-entry steps must stay below 3.
     */
    private static final int STEP_BEFORE_INPUT = 1;
    private static final int STEP_INPUT_PHONE = 2;
    private static final int STEP_INPUT_VERIFY = 3;
    private static final int STEP_WX_BINDPHONE  = 4;
    private static final int STEP_WX_BINDPHONE_VERIFY  = 5;


    /**
     * Minimum gap in milliseconds between two accepted send-button presses. A press that comes
     * sooner is refused with a toast and does not move lastClickTime.
     */
    private static final long CLICK_INTERVAL = 1500;

    private EditText phone;
    private Button sendPhone;

    /**
     * One of the STEP_ constants. It is written only by setStep and read by the text watcher,
     * onClick and the code-request callback.
     */
    private int currentStep;
    private ImageView clearPhone;
    private TextView serviceLink, privacy_agreement_tv;
    private TextView textWelcome, textWechat, textCheck, textCheckTip, textResendTip, resendVerifyTv;
    private LinearLayout registerIntro;
    private ImageView imgWechat;
    private ImageView back;
    /**
     * Set by checkPhone from the field when the button is pressed in a phone step. setStep clears
     * the field for the code steps, so this copy is what the login, bind and resend requests send.
     * loginSuc fills it from the response when it is still empty.
     */
    private String phoneNum;
    private IWXAPI api;

    private CheckBox agree_cb;



    private MyProgressDialog myProgressDialog;


    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Time of the last accepted send press. Starting at 0 lets the first press always pass the
     * interval check.
     */
    private long lastClickTime = 0;
    /**
     * Taken from the launching intent's "wx_code" extra on every onResume.
     */
    private String wxCode;
    private UserRepository userRepository;
    /**
     * Set only from a 510 WeChat-login response, and sent with the bind request in wxbindPhone.
     */
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        initView();

        // setStep uses the views found by initView, so it must run after it. Step 1 hides the
        // clear icon and greys the button.
        setStep(STEP_BEFORE_INPUT);
        killAppProcess();

    }

    /**
     * Looks up the views and attaches the listeners, then builds the repository and progress
     * dialog. The agreement dialogs are created and shown only while the stored flag is false.
     */
    private void initView() {
        phone = findViewById(R.id.phone);
        clearPhone = findViewById(R.id.input_close);
        sendPhone = findViewById(R.id.button_send);

        sendPhone.setOnClickListener(this);
        phone.addTextChangedListener(textWatcher);
        clearPhone.setOnClickListener(this);
        textWelcome = findViewById(R.id.welcome_txt);
        registerIntro = findViewById(R.id.register_intro);

        textWechat = findViewById(R.id.wechat_login_txt);
        imgWechat = findViewById(R.id.wechat_login);
        serviceLink = findViewById(R.id.service_link);
        privacy_agreement_tv = findViewById(R.id.privacy_agreement_tv);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);


        serviceLink.setOnClickListener(this);
        privacy_agreement_tv.setOnClickListener(this);
        imgWechat.setOnClickListener(this);
        textCheck = findViewById(R.id.check_txt);
        textCheckTip = findViewById(R.id.check_tip_txt);
        textResendTip = findViewById(R.id.resend_tip);
        resendVerifyTv = findViewById(R.id.resend_verify_tv);
        resendVerifyTv.setOnClickListener(this);

        agree_cb = findViewById(R.id.agree_cb);
        // The checkbox only swaps the button background; the real agreement check happens in
        // onClick. The watcher and setStep can overwrite this background later.
        agree_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sendPhone.setBackground(getDrawable(R.drawable.button_login_enable_bg));
            } else {
                sendPhone.setBackground(getDrawable(R.drawable.button_login_unable_bg));
            }
        });
        userRepository = new UserRepository();
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");


        // 隐私弹窗
        if (!SPUtils.getInstance().getBoolean("SP_KEY_AGREEMENT_DIALOG_SHOW",false)){
            // Confirming in either dialog stores the flag through confirmAgreement, so the dialog
            // is not shown again. Cancelling this first dialog opens the deny dialog as a second
            // chance.
            agreementDialogHelper = new AgreementDialogHelper(this, new AgreementDialogHelper.DialogClickListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    confirmAgreement();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    agreementDenyDialogHelper.show();
                }

                @Override
                public void onClickServiceAgreement(Dialog dialog) {
                    H5BrowerActivity.open(LoginActivity.this, "https://api.company.example/app_user_services.html", "服务协议",
                            false, false);
                }

                @Override
                public void onClickPrivacyAgreement(Dialog dialog) {
                    H5BrowerActivity.open(LoginActivity.this, PRIVATE_URL_RELEASE, "隐私协议",
                            false, false);
                }
            });
            // Second-chance dialog: confirming stores the agreement flag, and cancelling exits the
            // whole app through AppUtils.exitApp.
            agreementDenyDialogHelper = new AgreementDenyDialogHelper(this, new AgreementDenyDialogHelper.DialogClickListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    confirmAgreement();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    AppUtils.exitApp();
                }

                @Override
                public void onClickServiceAgreement(Dialog dialog) {
                    H5BrowerActivity.open(LoginActivity.this, "https://api.company.example/app_user_services.html", "服务协议",
                            false, false);
                }

                @Override
                public void onClickPrivacyAgreement(Dialog dialog) {
                    H5BrowerActivity.open(LoginActivity.this, PRIVATE_URL_RELEASE, "隐私协议",
                            false, false);
                }
            });
            agreementDialogHelper.show();
        }
    }

    /**
     * Persists the flag that initView reads, so the agreement dialogs are skipped on later
     * launches.
     */
    private void confirmAgreement() {
        SPUtils.getInstance().put("SP_KEY_AGREEMENT_DIALOG_SHOW",true);
    }

    private static final String PRIVATE_URL_RELEASE = "https://www.company.example/privacy.html";

    /**
     * Reacts to every edit of the shared field according to currentStep. In steps 1 and 2 it moves
     * between those steps; in the other steps it only enables or greys the button from the text
     * length.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void afterTextChanged(Editable editable) {
            // In the phone-entry steps, any text moves to step 2 and an empty field moves back to
            // step 1. setStep(STEP_INPUT_PHONE) runs again on each edit, so the mobile-number
            // check in setStep re-decides the button on every keystroke.
            if (currentStep < STEP_INPUT_VERIFY) {
                String str = editable.toString();
                if (!TextUtils.isEmpty(str) && str.length() > 0) {
                    setStep(STEP_INPUT_PHONE);
                } else if (TextUtils.isEmpty(str) || str.length() == 0) {
                    setStep(STEP_BEFORE_INPUT);
                }
            } else if (currentStep == STEP_INPUT_VERIFY || currentStep == STEP_WX_BINDPHONE_VERIFY) {
                String str = editable.toString();
                // Both code steps enable the button only at exactly 6 characters. For example,
                // "12345" stays grey and "123456" turns it on.
                if (str.length() == 6) {
                    sendPhone.setBackgroundResource(R.drawable.button_login_enable_bg);
                } else if (str.length() > 6) {
                    ToastCenterUtil.toast(LoginActivity.this, "验证码应为6位，请检查您的输入");
                    sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
                } else {
                    sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
                }

            } else if (currentStep == STEP_WX_BINDPHONE) {
                // The bind step checks only the length, 11, and not the number pattern that step 2
                // uses.
                String str = editable.toString();
                if (str.length() == 11) {
                    sendPhone.setBackgroundResource(R.drawable.button_login_enable_bg);
                } else if (str.length() > 11) {
                    ToastCenterUtil.toast(LoginActivity.this, "手机号码应为11位，请检查您的输入");
                    sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
                } else {
                    sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
                }
            }
        }
    };


    @Override
    public void onClick(View view) {
        // Dispatches every click registered in initView by view id.
        switch (view.getId()) {
            case R.id.input_close:
                phone.setText("");
                setStep(STEP_BEFORE_INPUT);
                break;
            case R.id.back:
                // The field is cleared first, which runs the watcher under the old step. Back from
                // step 5 (STEP_WX_BINDPHONE_VERIFY) returns to step 4; from every other step it
                // returns to step 1.
                phone.setText("");
                if (currentStep == STEP_INPUT_VERIFY) {
                    setStep(STEP_BEFORE_INPUT);
                } else if (currentStep == 5) {
                    setStep(STEP_WX_BINDPHONE);
                } else if (currentStep == STEP_WX_BINDPHONE) {
                    setStep(STEP_BEFORE_INPUT);
                }else {
                    setStep(STEP_BEFORE_INPUT);
                }
                break;
            case R.id.button_send:
                // The agreement check comes before SDK setup and the click throttle, so a refused
                // press does not use up the click interval.
                if (!agree_cb.isChecked()) {
                    ToastCenterUtil.toastLong(this, "请阅读并勾选页面协议");
                    return;
                }
                Log.i("confirm", "confirmconfirm1111");
                // On every press that passes the checkbox, this sets the location privacy flag and
                // initSDK sets the map privacy flag and starts push through the application.
                LocationClient.setAgreePrivacy(true);
                initSDK(true);
                long currentTimeMillis = System.currentTimeMillis();
                // Example: an accepted press at 10000 ms and another at 10900 ms gives a 900 ms
                // gap, under 1500, so the toast shows and lastClickTime stays 10000. A press at
                // 11600 ms then passes.
                if (currentTimeMillis - lastClickTime < CLICK_INTERVAL) {
                    ToastCenterUtil.toast(LoginActivity.this, "您点的太快了");
                    return;
                }
                lastClickTime = currentTimeMillis;
                if (currentStep == STEP_BEFORE_INPUT) {
                    ToastCenterUtil.toast(LoginActivity.this, "请输入11位手机号码");
                } else if (currentStep == STEP_INPUT_PHONE || currentStep == STEP_WX_BINDPHONE) {
                    // checkPhone also copies the field into phoneNum, which the code request and
                    // later steps use.
                    if (checkPhone()) {
                        // The old countdown is dropped so it cannot keep writing into the resend
                        // tip while a new request is pending.
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.cancel();
                            countDownTimerUtils = null;
                        }
                        textCheckTip.setText(String.format(getResources().getString(R.string.check_tip), phoneNum));
                        // Without a network the request is not sent and the step stays the same.
                        if (NetUtil.isNetworkConnected(this)) {
                            requestCheckCode();
                        }else {
                            ToastCenterUtil.toast(this,"请检查网络是否已连接");
                        }



                    } else {
                        ToastCenterUtil.toast(LoginActivity.this, "请输入11位手机号码");
                    }
                }
                else if (currentStep == STEP_INPUT_VERIFY) {
                    // In the code steps the same field holds the SMS code. An empty field is
                    // ignored without a message.
                    String code = phone.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        login(code);
                    }
                }
                else if (currentStep == STEP_WX_BINDPHONE_VERIFY) {
                    String code = phone.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        wxbindPhone(code);
                    }
                }
                break;
            case R.id.service_link:
                H5BrowerActivity.open(LoginActivity.this, "https://api.company.example/app_user_services.html", "服务协议", false, false);
                break;
            case R.id.privacy_agreement_tv:
                H5BrowerActivity.open(LoginActivity.this, PRIVATE_URL_RELEASE, "隐私协议", false, false);
                break;
            case R.id.wechat_login:
                // WeChat login repeats the agreement check and SDK setup but skips the click
                // throttle.
                if (!agree_cb.isChecked()) {
                    ToastCenterUtil.toastLong(this, "请阅读并勾选页面协议");
                    return;
                }
                Log.i("confirm", "confirmconfirm222");
                LocationClient.setAgreePrivacy(true);
                initSDK(true);
                wxLogin();
                break;
            case R.id.resend_verify_tv:
                // Resending hides the link and reuses the stored phoneNum. On success the callback
                // keeps the current step family and restarts the countdown.
                resendVerifyTv.setVisibility(View.GONE);
                requestCheckCode();
                break;
            default:
                break;
        }
    }


    private AgreementDialogHelper agreementDialogHelper;
    private AgreementDenyDialogHelper agreementDenyDialogHelper;

    /**
     * Passes isAgree to the location and map privacy switches, then asks the application to start
     * its push service.
     */
    private void initSDK(boolean isAgree) {

        // 定位
        LocationClient.setAgreePrivacy(isAgree);
        // 地图
        SDKInitializer.setAgreePrivacy(getApplicationContext(), isAgree);

        //推送
        SmartCommunityApplication.getInstance().initPushService(SmartCommunityApplication.getAppContext());

    }

    /**
     * A new API object is created and registered with the app id on each call. If WeChat is
     * installed, a user-info authorization request is sent and this activity finishes; otherwise a
     * toast is shown. onResume handles a "wx_code" extra on the launching intent.
     */
    public void wxLogin(){
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);

        //授权请求
        if(null != api && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
            finish();
        }else{
            ToastCenterUtil.toast(this, "用户未安装微信");
        }

    }

    /**
     * Code 0 logs in directly. Code 510 with a non-empty openId stores the id, ticks the agreement
     * box so the send button will pass its check, and switches to the bind step. Any other result
     * or a failure dismisses the progress dialog and shows a login failure.
     */
    ResponseCallback<LoginRes> wxLoginCallback = new ResponseCallback<LoginRes>() {
        @Override
        public void onSuccess(LoginRes res) {
            if (res.code == 0) {
                loginSuc(res);
            }else if (res.code == 510 && !TextUtils.isEmpty(res.openId)) {
                openid = res.openId;

                if (agree_cb != null) {
                    agree_cb.setChecked(true);
                } else {
                    // Fallback lookup in case the checkbox reference is null when the callback
                    // arrives.
                    agree_cb = findViewById(R.id.agree_cb);
                    agree_cb.setChecked(true);
                }
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                setStep(STEP_WX_BINDPHONE);

            }else {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                showFailMsg("登录失败","登录失败");

            }
        }

        @Override
        public void onFail(CommonRes res) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            showFailMsg("","登录失败");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is read on every resume. The isShowing test stops a repeat login request while
        // the progress dialog from an earlier one is still up.
        wxCode = getIntent().getStringExtra("wx_code");
        if (!TextUtils.isEmpty(wxCode)) {
            if (!myProgressDialog.isShowing()) {
                myProgressDialog.show();
                userRepository.wxLogin(wxCode, wxLoginCallback);
            }
        }
    }

    /**
     * Builds the bind request from the typed code, the phoneNum stored in step 4 and the openid
     * from the 510 response, then sends it as Gson JSON.
     */
    private void wxbindPhone(String code) {

        WXBindReq wxBindReq = new WXBindReq();
        wxBindReq.authCode = code;
        wxBindReq.mobile = phoneNum;
        wxBindReq.openId = openid;

        myProgressDialog.show();
        String wxBindReqJson = new Gson().toJson(wxBindReq);

        userRepository.bindPhone(wxBindReqJson,bindPhoneCallback);
    }

    /**
     * Code 0 finishes login just as a normal login does. Other codes and failures dismiss the
     * progress dialog and report a login failure.
     */
    private ResponseCallback<LoginRes> bindPhoneCallback = new ResponseCallback<LoginRes>() {
        @Override
        public void onSuccess(LoginRes res) {
            if (res.code == 0) {
                loginSuc(res);
            }else{
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                showFailMsg("登录失败","登录失败");
            }

        }

        @Override
        public void onFail(CommonRes res) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(LoginActivity.this, "登录失败");
        }

    };

    /**
     * Common end of all three login paths. It stops the countdown, builds LoginInfo from phoneNum
     * and the response token and hash, binds the push account to the token, and stores the info in
     * UserData. It then requests user info and opens RoomChangeActivity with
     * FLAG_ACTIVITY_CLEAR_TOP before finishing this screen.
     */
    private void loginSuc(LoginRes res){
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }

        // On the WeChat path the user never typed a number, so the number comes from the response.
        if (TextUtils.isEmpty(phoneNum)){
            phoneNum = res.mobile;
        }


        LoginInfo info = new LoginInfo();
        info.phone = phoneNum;
        info.token = res.token;
        info.hash = res.hash;

        //当用户登录成功后调用
        PushServiceFactory.getCloudPushService().bindAccount(info.token, null);

        UserData.getInstance().setLoginInfo(info);
        myProgressDialog.finish("登陆成功");
        CommonTask.requestUserInfo();
        // Only a positive amount is saved. For example, null or 0 stores nothing, and 5 stores 5.
        if (res.redPacketMoney != null && res.redPacketMoney.intValue() > 0) {
            SPUtils.getInstance().put("SP_KEY_REGISTER_RED_PACKET", res.redPacketMoney.intValue());
        }

        Intent intent = new Intent(LoginActivity.this, RoomChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * When the countdown ends, the tip is hidden and the resend link appears in its place.
     */
    private CountDownTimerUtils.CountDownCallback countDownCallback = new CountDownTimerUtils.CountDownCallback() {
        @Override
        public void onFinish() {
            textResendTip.setVisibility(View.GONE);
            resendVerifyTv.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Sends a type 1 code request for phoneNum. Any non-zero response code shows a wrong-number
     * toast and leaves the step as it is. A failure toasts and sets the send button clickable.
     */
    private void requestCheckCode() {
        AuthCodeForm codeForm = new AuthCodeForm();
        codeForm.mobile = phoneNum;
        codeForm.type = 1;
        String codeJson = new Gson().toJson(codeForm);
        userRepository.requestCheckCode(codeJson, new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes res) {
                if (res.code == 0) {
                    // The step held when the code request succeeds decides the next screen: the
                    // WeChat bind steps go to step 5, and every other step goes to step 3.
                    // setStep is called before the timer is rebuilt, so the resend tip is visible
                    // when the countdown starts writing to it.
                    if (currentStep == STEP_WX_BINDPHONE || currentStep == STEP_WX_BINDPHONE_VERIFY) {
                        setStep(STEP_WX_BINDPHONE_VERIFY);
                    } else {
                        setStep(STEP_INPUT_VERIFY);
                    }
                    if (countDownTimerUtils != null) {
                        countDownTimerUtils.cancel();
                        countDownTimerUtils = null;
                    }

                    // 60*1000 = 60000 ms in total with 1000 ms ticks, so the tip is updated about
                    // 60 times before onFinish.
                    countDownTimerUtils = new CountDownTimerUtils(textResendTip, 60*1000, 1000, countDownCallback);
                    countDownTimerUtils.start();
                } else {
                    ToastCenterUtil.toast(LoginActivity.this, "请输入正确的手机号码");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                sendPhone.setClickable(true);
                ToastCenterUtil.toast(LoginActivity.this, "请稍后重试");
            }
        });
    }


    /**
     * The SMS code is sent in the form's password field. The progress dialog is shown only when
     * the network is up, but the request is sent either way.
     */
    private void login(String code) {
        LoginForm form = new LoginForm();
        form.mobile = phoneNum;
        form.password = code;
        String loginJson = new Gson().toJson(form);
        if (NetUtil.isNetworkConnected(this)) {
            myProgressDialog.show();
        }
        userRepository.login(loginJson, new ResponseCallback<LoginRes>() {
            @Override
            public void onSuccess(LoginRes res) {
                if (res.code == 0) {
                    loginSuc(res);
                 } else{
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    showFailMsg(res.msg, "请稍后重试");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                showFailMsg("", "请稍后重试");
            }
        });
    }

    private boolean checkPhone() {
        // Saves the field text into phoneNum as a side effect. Only the length is tested:
        // "1380013800" (10 chars) fails, and any 11 characters pass.
        phoneNum = phone.getText().toString();
        return !TextUtils.isEmpty(phoneNum) && phoneNum.length() ==11;
    }


    /**
     * Sets currentStep first, then lays out the views for that step. Because currentStep is
     * already updated, a setText("") in a branch runs the watcher under the new step.
     */
    private void setStep(int step) {
        currentStep = step;
        if (currentStep == STEP_BEFORE_INPUT || currentStep == STEP_INPUT_PHONE) {
            sendPhone.setText("发送验证码");
            phone.setVisibility(View.VISIBLE);
            phone.setHint("请输入手机号码");
            textWelcome.setVisibility(View.VISIBLE);
            registerIntro.setVisibility(View.VISIBLE);
            textWechat.setVisibility(View.VISIBLE);
            imgWechat.setVisibility(View.VISIBLE);

            back.setVisibility(View.GONE);
            textCheck.setVisibility(View.GONE);
            textCheckTip.setVisibility(View.GONE);
            textResendTip.setVisibility(View.GONE);
            resendVerifyTv.setVisibility(View.GONE);

            // The filter is replaced on each call, so the field takes at most 11 characters in the
            // phone steps and 6 in the code steps.
            phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            if (currentStep == STEP_BEFORE_INPUT) {
                clearPhone.setVisibility(View.GONE);
                sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
            } else {
                clearPhone.setVisibility(View.VISIBLE);
                // In step 2 the button is enabled only when RegexUtils.isMobileSimple accepts the
                // text.
                if (RegexUtils.isMobileSimple(phone.getText().toString())) {
                    sendPhone.setBackgroundResource(R.drawable.button_login_enable_bg);
                } else {
                    sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
                }

            }

        }
        else if (currentStep == STEP_WX_BINDPHONE) {
            // Clearing the field runs the watcher with step 4 and length 0, which greys the button
            // before the explicit set below.
            phone.setText("");
            phone.setHint("请输入手机号码");
            textCheck.setText("请您绑定手机号码");
            phone.setVisibility(View.VISIBLE);
            sendPhone.setText("发送验证码");
            textWelcome.setVisibility(View.GONE);
            registerIntro.setVisibility(View.GONE);
            textWechat.setVisibility(View.GONE);
            imgWechat.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            textCheck.setVisibility(View.VISIBLE);
            textCheckTip.setVisibility(View.GONE);
            textResendTip.setVisibility(View.GONE);
            resendVerifyTv.setVisibility(View.GONE);
            phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(11)
            });
            sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
        }
        else if (currentStep == STEP_INPUT_VERIFY) {
            // The field is reused for the code: clearing it and setting a 6-character filter turns
            // the phone input into code input, and the clear icon is hidden.
            phone.setText("");
            phone.setHint("请输入验证码");
            textCheck.setText("请输入验证码");
            phone.setVisibility(View.VISIBLE);
            clearPhone.setVisibility(View.GONE);
            sendPhone.setText("登录");
            textWelcome.setVisibility(View.GONE);
            registerIntro.setVisibility(View.GONE);
            textWechat.setVisibility(View.GONE);
            imgWechat.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            textCheck.setVisibility(View.VISIBLE);
            textCheckTip.setVisibility(View.VISIBLE);
            textResendTip.setVisibility(View.VISIBLE);
            resendVerifyTv.setVisibility(View.GONE);
            phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(6)
            });
            sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
        }
        else if (currentStep == STEP_WX_BINDPHONE_VERIFY){
            // Same layout as step 3 but with the bind label. onClick sends this step's code to
            // wxbindPhone instead of login.
            phone.setText("");
            phone.setHint("请输入验证码");
            textCheck.setText("请输入验证码");
            phone.setVisibility(View.VISIBLE);
            clearPhone.setVisibility(View.GONE);
            sendPhone.setText("绑定");
            textWelcome.setVisibility(View.GONE);
            registerIntro.setVisibility(View.GONE);
            textWechat.setVisibility(View.GONE);
            imgWechat.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            textCheck.setVisibility(View.VISIBLE);
            textCheckTip.setVisibility(View.VISIBLE);
            textResendTip.setVisibility(View.VISIBLE);
            resendVerifyTv.setVisibility(View.GONE);
            phone.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(6)
            });
            sendPhone.setBackgroundResource(R.drawable.button_login_unable_bg);
        }

    }


}
