/*
 * Binds a payment phone number with a verification code. The verify button asks the server, with
 * the stored login token, to send a code. On code 0 it hides that button and starts a 60-second
 * countdown in resendTip, and the countdown callback restores the button at the end. The finish
 * button becomes clickable only when the input is exactly six characters long. A click on it sends
 * the code and closes the screen when the server answers 0.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.utils.CountDownTimerUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.activity_bind_pay_phone)
public class BindPayPhoneActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.button_verify)
    private Button sendButton;
    @ViewInject(R.id.button_finish)
    private Button finishButton;
    /**
     * Looked up with findViewById in initView, unlike the two injected buttons.
     */
    private EditText verifyCode;

    /**
     * Captured from the input on a finish click and sent by finishBind.
     */
    private String verifyNum;

    private TextView phone;
    private TextView resendTip;

    /**
     * Kept so that at most one countdown runs: getVerifyCode cancels the previous one before
     * creating a new one.
     */
    private CountDownTimerUtils countDownTimerUtils;

    /**
     * Runs when the countdown ends, making a new code request possible again.
     */
    private CountDownTimerUtils.CountDownCallback countDownCallback = new CountDownTimerUtils.CountDownCallback() {
        @Override
        public void onFinish() {
            sendButton.setVisibility(View.VISIBLE);
            resendTip.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("绑定手机");

        initView();
    }

    private void initView() {
        phone = (TextView)findViewById(R.id.phone_text);
        resendTip = (TextView)findViewById(R.id.text_resend_tip);
        verifyCode = (EditText)findViewById(R.id.text_verify);

        // Hidden until a code request succeeds.
        resendTip.setVisibility(View.INVISIBLE);

        // Stays unclickable until afterTextChanged sees six characters.
        finishButton.setClickable(false);

        verifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a length of exactly 6 enables the button; for example 5 or 7 characters
                // leave it unclickable.
                if (editable.length() == 6) {
                    finishButton.setClickable(true);
                } else {
                    finishButton.setClickable(false);
                }
            }
        });
    }

    /**
     * xUtils routes clicks from both buttons here. An empty code is also skipped on finish, a
     * second guard besides clickability.
     */
    @Event(value = {R.id.button_verify, R.id.button_finish}, type = View.OnClickListener.class)
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_verify:
                getVerifyCode();
                break;
            case R.id.button_finish:
                verifyNum = verifyCode.getText().toString();
                if (!TextUtils.isEmpty(verifyNum)) {
                    finishBind();
                }
                break;
        }
    }

    private void getVerifyCode() {
        // getLoginInfo() is dereferenced directly, so a logged-in user is required.
        Call<AppRes> call = SmartCommunityRestClient.getClient().getSmartCommunityService()
                .requestBindPayphoneVerify(UserData.getInstance().getLoginInfo().token);
        call.enqueue(new Callback<AppRes>() {
            @Override
            public void onResponse(Call<AppRes> call, Response<AppRes> response) {
                // Non-2xx responses are ignored, and onFailure is empty, so network errors also
                // show nothing to the user.
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        sendButton.setVisibility(View.INVISIBLE);
                        resendTip.setVisibility(View.VISIBLE);
                        if (countDownTimerUtils != null) {
                            countDownTimerUtils.cancel();
                            countDownTimerUtils = null;
                        }
                        // 60 × 1000 = 60000 ms in total with a tick every 1000 ms, bound to
                        // resendTip.
                        countDownTimerUtils = new CountDownTimerUtils(resendTip, 60 * 1000, 1000, countDownCallback);
                        countDownTimerUtils.start();
                    } else {
                        // A non-zero server code shows the inherited networkErrorDialog instead of
                        // starting the countdown.
                        networkErrorDialog.show();
                        networkErrorDialog.finish(1500);
                    }
                }
            }

            @Override
            public void onFailure(Call<AppRes> call, Throwable t) {

            }
        });
    }

    private void finishBind() {
        Call<AppRes> call = SmartCommunityRestClient.getClient().getSmartCommunityService()
                .requestBindPayPhone(UserData.getInstance().getLoginInfo().token, verifyNum);
        call.enqueue(new Callback<AppRes>() {
            @Override
            public void onResponse(Call<AppRes> call, Response<AppRes> response) {
                // A null body, as on a non-2xx reply, or a non-zero code leaves the screen open
                // with no message.
                if (response.body() != null && response.body().getCode() == 0) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AppRes> call, Throwable t) {

            }
        });
    }
}
