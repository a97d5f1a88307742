/*
 * Builds the settings screen. From it the user can reach the about page, the version check, the
 * agreement pages and logout, and can open payment-password setup or management. A user with no
 * recorded inviter can also submit an invite code here. onResume copies the system notification
 * state onto the switch, and the nonActive flag tells the switch listener that the change came
 * from code, so it does not open the system settings as it does for a user toggle. The invite-code
 * and payment entries make asynchronous calls behind the inherited progress dialog, then report
 * results with toasts or the inherited network-error dialog.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.UploadManager;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.req.AppEnterShareCodeRequest;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.SwitchButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.switch_button)
    private SwitchButton notifyButton;
    @ViewInject(R.id.edit_share_rl)
    private RelativeLayout edit_share_rl;

    /**
     * Held in a field so the inner click listener can dismiss the dialog and read its content
     * EditText after it has been shown.
     */
    private Dialog addShareCodeDialog;
    /**
     * Set just before code changes the switch, so that when the switch listener next runs it
     * clears the flag and skips the jump to system settings.
     */
    private boolean nonActive = false;
    /**
     * True only until the end of the first onResume, so only that first sync takes the init
     * branch.
     */
    private boolean init = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        intiView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the switch to the system setting each time the screen returns, for example
        // after the user comes back from the system notification page.
        if(NotificationManagerCompat.from(this).areNotificationsEnabled())//系统消息通知开启
        {
            if(!notifyButton.isChecked()) {
                // On the first resume the flag is set, so the listener ignores this change. On a
                // later resume the flag is cleared, so if the listener runs for this change it
                // treats it like a user toggle.
                if(!init) {
                    nonActive = false;
                }else {
                    nonActive = true;
                }
                notifyButton.setChecked(true);
            }
        }else {
            // Turning the switch off always marks the change as code-driven, on the first resume
            // or any later one.
            if(notifyButton.isChecked()) {
                nonActive = true;
                notifyButton.setChecked(false);
            }
        }
        init = false;
    }

    private void intiView(){

        UserInfo userInfo = UserData.getInstance().getUserInfo();
        if(userInfo!=null) {
            // A user who already has an inviter recorded cannot enter an invite code again, so the
            // row is hidden; with no user info the row stays visible.
            if(userInfo.shareParentId != null) {
                edit_share_rl.setVisibility(View.GONE);
            }
        }

        // The header button and the logout row below both lead to jumpToLogin.
        setHeaderRightListener("退出登录", R.color.colorOrangeSelected,new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                jumpToLogin();
            }
        });
        notifyButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

                //代码同步开关状态时不跳转系统设置
                if (nonActive) {
                    nonActive = false;
                }else {
                    jumpToSystemSetting();
                }

            }
        });
    }

    /**
     * xUtils binds this method as the click handler for each listed view id.
     */
    @Event({R.id.about_community, R.id.check_version, R.id.layout_user_protocol,
            R.id.layout_private, R.id.edit_share_rl, R.id.pay_verify_mgr_rl,
            R.id.layout_logout})
    private void onClickEvent(View v){
        switch (v.getId()){
            case R.id.about_community:
                startActivity(new Intent(SettingActivity.this,AboutActivity.class));
                break;

            case R.id.check_version:
                // Any exception thrown while starting the update check is printed and swallowed so
                // the tap does not crash the screen; results come back through updateListener.
                try {
                    UploadManager.checkUpdate(this,updateListener);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.layout_user_protocol:
                H5BrowerActivity.open(this,"https://api.portal.example/app_user_services.html","服务协议",false,false);
                break;

            case R.id.layout_private:
                H5BrowerActivity.open(this,"https://portal.example/privacy.html","隐私协议",false,false);
                break;

            case R.id.edit_share_rl:
                addShareCodeDialog = DialogHelper.showCommonAlert(this, "填写邀请码", "", "请输入邀请码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.button_cancel:
                                if(addShareCodeDialog!=null) {
                                    addShareCodeDialog.dismiss();
                                    KeyboardUtils.hideSoftInput(addShareCodeDialog.findViewById(R.id.content));
                                }
                                break;
                            // The dialog is only dismissed, not discarded, so its input view can
                            // still be read afterwards. The code is sent exactly as typed,
                            // including an empty string, with no local validation.
                            case R.id.button_confirm:
                                if(addShareCodeDialog == null) return;
                                addShareCodeDialog.dismiss();
                                KeyboardUtils.hideSoftInput(addShareCodeDialog.findViewById(R.id.content));
                                commonProgressDialog.show();
                                commonProgressDialog.setTitle("请稍后...");
                                final EditText editText = addShareCodeDialog.findViewById(R.id.content);
                                final String code = editText.getText().toString();
                                AppEnterShareCodeRequest request = new AppEnterShareCodeRequest();
                                request.setShareCode(code);
                                SmartCommunityRestClient.getClient().getSmartCommunityService().enterShareCode(request)
                                        .enqueue(new Callback<Res>() {
                                            @Override
                                            public void onResponse(Call<Res> call, Response<Res> response) {
                                                Res res = response.body();
                                                // A response without a body closes the progress
                                                // dialog and shows the default message.
                                                if(res == null){
                                                    commonProgressDialog.dismiss();
                                                    ToastCenterUtil.toast(SettingActivity.this, "请求异常");
                                                    return;
                                                }
                                                // Code 0 closes the progress dialog through finish
                                                // with a success message. For any other code,
                                                // checkTokenExpire handles it first, and only when
                                                // it returns false is the server message shown, or
                                                // the default text if that message is blank.
                                                if(res.code==0){
                                                    commonProgressDialog.finish("填写成功");
                                                }else {
                                                    commonProgressDialog.dismiss();
                                                    if(!checkTokenExpire(res.code)){
                                                        ToastCenterUtil.toast(SettingActivity.this, StringUtils.isTrimEmpty(res.msg)?"请求异常":res.msg);
                                                    }

                                                }
                                            }
                                            @Override
                                            public void onFailure(Call<Res> call, Throwable t) {
                                                commonProgressDialog.dismiss();
                                                networkErrorDialog.show();
                                                networkErrorDialog.finish(1500);
                                            }
                                        });

                                break;
                        }
                    }
                });
                addShareCodeDialog.show();
                // The keyboard is requested after show so the dialog's input view is on screen to
                // take focus.
                KeyboardUtils.showSoftInput(addShareCodeDialog.findViewById(R.id.content));
                break;

            case R.id.layout_logout:
                jumpToLogin();
                break;


            case R.id.pay_verify_mgr_rl:
                // The payment-password status comes from cached extended user info; no info, or a
                // state of zero or below, means it must be fetched first.
                UserExtInfo userExtInfo = UserData.getInstance().getUserExtInfo();
                int userExtInfoState = UserData.getInstance().getUserExtInfoState();
                if (userExtInfo == null || userExtInfoState <= 0) {//未拉取用户扩展信息 进行拉取
                    commonProgressDialog.show();
                    // Each callback dismisses the progress dialog; both error paths also report
                    // the problem and finish this activity.
                    UserData.getInstance().requestUserExtInfo(new UserData.UserExtInfoCallBack() {
                        @Override
                        public void callBack(UserExtInfo userExtInfo) {
                            commonProgressDialog.dismiss();
                            alertPayPwdTips(userExtInfo);
                        }
                        @Override
                        public void networkError() {
                            commonProgressDialog.dismiss();
                            ToastCenterUtil.toast(SettingActivity.this, "服务错误，获取支付设置状态失败，请稍后重试");
                            finish();
                        }
                        @Override
                        public void serviceError() {
                            commonProgressDialog.dismiss();
                            networkErrorDialog.show();
                            networkErrorDialog.finish(1500);
                            finish();
                        }
                    });
                }else {
                    alertPayPwdTips(userExtInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a status of exactly 0 goes to the setup screen, with type 0 passed in the intent; any
     * other value, for example 1, opens password management.
     */
    private void alertPayPwdTips(UserExtInfo userExtInfo) {
        if (userExtInfo.getPasswordStatus() == 0) {
            //立即前往设置支付密码
            Intent intent = new Intent(this, PayPwdSetActivity.class);
            //设置支付密码类型（0：未设置支付密码）
            intent.putExtra("type", 0);
            startActivity(intent);
        }else {
            startActivity(new Intent(SettingActivity.this, PayPwdMgrActivity.class));
        }
    }

    /**
     * Only the no-update case gives feedback here; a cancelled update does nothing.
     */
    private UploadManager.UpdateListener updateListener = new UploadManager.UpdateListener() {
        @Override
        public void onNoUpdate() {
            ToastCenterUtil.toast(SettingActivity.this,"当前已是最新版本");
        }

        @Override
        public void onCancel() {

        }
    };
}
