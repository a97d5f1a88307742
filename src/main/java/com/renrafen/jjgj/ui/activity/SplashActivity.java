/*
 * Shows the launch screen and then routes the user. After at least 1500 ms from onResume,
 * jumpToMain opens the welcome page on the first start and the main page when the user is logged
 * in; otherwise it hands off to jumpToLogin. Before the main page opens, the push account is bound
 * to the login token.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.location.LocationClient;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.UploadManager;
import com.renrafen.jjgj.tools.SPTools;

public class SplashActivity extends BaseActivity {

    /**
     * Static, and reset on every onResume, so the 1500 ms wait is counted from the latest resume.
     */
    private static long startTime;

    private UploadManager.UpdateListener updateListener = new UploadManager.UpdateListener() {
        @Override
        public void onCancel() {// 升级弹窗取消
            jumpToMain();
        }

        @Override
        public void onNoUpdate() {// 最新版
            jumpToMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Forced to 480 before super.onCreate, so the rest of creation sees the overridden
        // density.
        displayMetrics.densityDpi = 480;
        Log.i("displayNetrics", "result="+displayMetrics.density+",,"+displayMetrics.densityDpi+",,"+displayMetrics.xdpi+",,,"+displayMetrics.widthPixels);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        LocationClient.setAgreePrivacy(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();// 开始读秒
        jumpToMain();
    }

    // 跳转到引导页、登录页或主界面
    private void jumpToMain() {

        // jumpToMain keeps posting itself on the main looper until 1500 ms have passed since
        // startTime, and only then navigates.
        long timeInterval = System.currentTimeMillis() - startTime;
        if (timeInterval < 1500) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, timeInterval + 1);
            return;
        }

        Intent intent = null;
        // 是否安装后第一次打开
        if (SPTools.getValueBool("first_start", true)) {
            // The flag is cleared before the welcome page opens, so later launches take the login
            // or main branch.
            SPTools.saveValueBool("first_start", false);
            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        } else {//正常启动
            // The logged-out path returns without calling finish here.
            if (!UserData.getInstance().isLogin()) {// 未登录则重新登录
                jumpToLogin();
                return;
            }
            // 更新推送绑定
            PushServiceFactory.getCloudPushService().bindAccount( UserData.getInstance().getLoginInfo().token, null);
            // The main page opens only after the push binding call, which uses the stored login
            // token.
            intent = new Intent(SplashActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void initPermission() {

    }
}
