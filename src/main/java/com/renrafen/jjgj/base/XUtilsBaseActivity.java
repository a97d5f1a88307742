/*
 * Base activity giving each screen login enforcement, a shared exit mechanism, QR scanning and
 * header helpers. onCreate injects views through xUtils, checks login and styles the status bar.
 * It also registers a receiver for the "action.exit" broadcast, wires the back button, creates
 * shared progress and network dialogs and subscribes to EventBus. onDestroy undoes the receiver,
 * handler and EventBus registration. Logging out clears user and room data, opens LoginActivity
 * and broadcasts "action.exit", which each registered instance answers by finishing. startScan
 * opens the scanner for a result; onActivityResult saves the scanned text and either offers a
 * mini-program jump or shows the text. CommonEvent posts can close chosen screens by class name or
 * "all".
 */
package com.renrafen.jjgj.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.JumpManager;
import com.renrafen.jjgj.net.ScanRepository;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.res.ScanRes;
import com.renrafen.jjgj.ui.activity.LoginActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.event.CommonEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.PermissionPageUtils;
import com.renrafen.jjgj.utils.StatusBarUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.MiniProgramDialog;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.renrafen.jjgj.widget.NetworkErrorDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public abstract class XUtilsBaseActivity extends FragmentActivity {

    /**
     * Dismissed by cameraOnClickListener but not created here, so a subclass has to assign it
     * before that listener can be clicked.
     */
    protected Dialog cameraDialog;

    /**
     * One receiver per activity instance, registered in onCreate and unregistered in onDestroy.
     */
    private ExitReceiver exitReceiver = new ExitReceiver();

    /**
     * Runs posted work on the main thread; anything still pending is dropped in onDestroy.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A subclass can switch this off with a field initializer, which runs before onCreate; it is
     * read in onCreate and again in each onResume.
     */
    protected boolean checkLoginFlag = true;
    protected boolean checkPermissionFlag = true;

    protected MyProgressDialog commonProgressDialog = null;
    protected NetworkErrorDialog networkErrorDialog = null;

    // 相机权限弹窗：去设置 / 关闭
    protected View.OnClickListener cameraOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The settings button dismisses the dialog and then opens the app's permission page;
            // close only dismisses.
            int id = view.getId();
            if (id == R.id.alert_button) {
                cameraDialog.dismiss();
                PermissionPageUtils.goIntentSetting(XUtilsBaseActivity.this);
            } else if (id == R.id.close) {
                cameraDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first because setBackListener below looks up header views, which exist
        // only once the layout is in place.
        x.view().inject(this);
        if (checkLoginFlag) {
            checkLogin();
        }
        setStatusBar();
        registerBroadcast();
        setBackListener();
        commonProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "加载中...");
        networkErrorDialog = new NetworkErrorDialog(this);
        // Subscribing here and unsubscribing in onDestroy keeps commonEvent active for exactly the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.exit");
        registerReceiver(exitReceiver, intentFilter);
    }

    private void checkLogin() {
        // A screen that keeps checkLoginFlag on sends a logged-out user to login both on creation
        // and each time it returns to the foreground.
        if (!UserData.getInstance().isLogin()) {
            jumpToLogin();
        }
    }

    public void jumpToLogin() {
        // Clears the push account binding, login info and both room records before leaving, so the
        // login screen starts with no session.
        PushServiceFactory.getCloudPushService().unbindAccount(null);
        UserData.getInstance().setLoginInfo(null);
        RoomsData.getInstance().setRoomInfo(null);
        RoomsData.getInstance().setRoomsRes(null);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP reuses an existing LoginActivity in the task and removes screens above it. The
        // exit broadcast then asks every registered instance of this class, this one included, to
        // finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        killAppProcess();
    }

    public void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to an existing MainActivity and drops screens above it; this screen
        // then finishes itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkLoginFlag) {
            checkLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback and message so nothing posted by this screen runs after it
        // is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            unregisterReceiver(exitReceiver);
        } catch (Exception e) {
        }
        EventBus.getDefault().unregister(this);
    }

    protected void setStatusBar () {
        // White status bar at alpha 255.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorWhite), 255, true);
    }

    /**
     * Request code that ties the scanner's result in onActivityResult back to startScan.
     */
    private final static int REQUEST_CODE_SCAN = 1;


    public void startScan() {
        String[] strs = new String[] {Manifest.permission.CAMERA};

        // Without camera permission, the scanner starts only from the granted callback, and a
        // denial ends with no scan and no message. With permission already held, it starts at once
        // with the same configuration.
        if (!PermissionUtils.isGranted(strs)) {
            PermissionUtils.permission(strs).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(XUtilsBaseActivity.this, CaptureActivity.class);
                    // Beeps and vibrates on a hit, decodes barcodes as well as QR codes, and scans
                    // inside a frame rather than the full screen.
                    ZxingConfig config = new ZxingConfig();
                    config.setPlayBeep(true);
                    config.setShake(true);
                    config.setDecodeBarCode(true);
                    config.setReactColor(R.color.colorPrimary);
                    config.setFrameLineColor(R.color.white);
                    config.setScanLineColor(R.color.colorPrimary);
                    config.setFullScreenScan(false);
                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, REQUEST_CODE_SCAN);
                }

                @Override
                public void onDenied() {
                }
            }).request();
        }
        else {
            Intent intent = new Intent(this, CaptureActivity.class);
            ZxingConfig config = new ZxingConfig();
            config.setPlayBeep(true);
            config.setShake(true);
            config.setDecodeBarCode(true);
            config.setReactColor(R.color.colorPrimary);
            config.setFrameLineColor(R.color.white);
            config.setScanLineColor(R.color.colorPrimary);
            config.setFullScreenScan(false);
            intent.putExtra("zxingConfig", config);
            startActivityForResult(intent, REQUEST_CODE_SCAN);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (REQUEST_CODE_SCAN == requestCode && RESULT_OK == resultCode) {
            if (null != data) {
                String content = data.getStringExtra("codedContent");
                Log.i("cododfdsfasf", "XUtilsBaseActiviity,content=" + content);
                if (!TextUtils.isEmpty(content)) {

                    // Each non-empty scan is handed to ScanRepository.scanSave as JSON with no
                    // callback, before either branch below runs.
                    ScanRepository scanRepository = new ScanRepository();
                    ScanRes scanRes = new ScanRes();
                    scanRes.content = content;
                    String scanResStr = new Gson().toJson(scanRes);
                    scanRepository.scanSave(scanResStr, null);

                    // A URL accepted by StringUtil.isHttpUrl that contains "imei" gets a
                    // confirmation dialog; any other text is only shown in a toast.
                    if (StringUtil.isHttpUrl(content) && content.contains("imei")) {
                        MiniProgramDialog miniProgramDialog = new MiniProgramDialog(this);
                        miniProgramDialog.show();
                        miniProgramDialog.initData("V电", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Takes the text after the first "imei=". If the string contains
                                // only "imei" without "=", macs has one element and the dialog
                                // just closes.
                                String[] macs = content.split("imei=");
                                if (macs.length < 2) {
                                    miniProgramDialog.dismiss();
                                    return;
                                }
                                // For "...?imei=123&x=1" the value becomes "123&x=1" and is
                                // appended whole to the mini-program path as the mac parameter.
                                String mac=macs[1];
                                Log.i("cododfdsfasf", "mac=" + mac);
                                JumpManager.MiniAppParam miniAppParam = new JumpManager.MiniAppParam();
                                miniAppParam.setOriginalUsername("YOUR_MINI_PROGRAM_ID");
                                String path = "/pages/index/index?isSource=2&mac=" + mac;
                                Log.i("cododfdsfasf", "path=" + path);
                                miniAppParam.setPath(path);
                                String param = GsonUtils.toJson(miniAppParam);

                                // The target id and path travel as JSON inside the Appconfig
                                // handed to JumpManager; the dialog closes once the jump call
                                // returns.
                                JumpManager.jump(new Appconfig(0, "消息", "", 0, 3, "http://oss.example/upload/20211107/cc949fdf266b41c18951a64a14fb3ced.png", null, "mini_app", param, null), XUtilsBaseActivity.this);
                                miniProgramDialog.dismiss();
                            }
                        });
                    }
                    else {
                        ToastCenterUtil.toast(this, "扫描结果为：" + content);
                    }
                }
            }
        }
    }

    public boolean checkTokenExpire(int statusCode) {
        // Status 401 clears the session and opens login; returning true lets callers know the
        // response was handled this way.
        if (statusCode == 401) {
            jumpToLogin();
            return true;
        }
        return false;
    }

    protected void killAppProcess () {
        // Finishes screens through their ExitReceiver rather than ending the process; only
        // instances whose receiver is registered respond.
        sendBroadcast(new Intent("action.exit"));
    }

    protected void jumpToSystemSetting () {
        try {
            Intent intent = new Intent();
            // From API 26 the package is passed under the platform extra names; older versions use
            // the app_package and app_uid keys. If no activity handles the intent, startActivity
            // throws and the fallback opens the app's details page instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent localIntent = new Intent();
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(localIntent);
        }
    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftInput(EditText editText) {
        // A null EditText or a missing service only prints a stack trace here instead of crashing
        // the screen.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void showFailMsg(int status_code, String str, String msg) {
        // The first non-empty text wins: str, then msg, otherwise a generic retry message. For
        // example, ("", "timeout") shows "timeout". A 401 status then also forces re-login.
        if (!TextUtils.isEmpty(str)) {
            ToastCenterUtil.toast(this, str);
        }
        else if (!TextUtils.isEmpty(msg)) {
            ToastCenterUtil.toast(this, msg);
        }
        else if (TextUtils.isEmpty(msg)) {
            ToastCenterUtil.toast(this, "请稍后重试");
        }
        checkTokenExpire(status_code);
    }

    /**
     * Same message choice as above but with no status check, so a 401 passed here does not log the
     * user out.
     */
    protected void showFailMsg(String str, String msg) {
        if (!TextUtils.isEmpty(str)) {
            ToastCenterUtil.toast(this, str);
        }
        else if (!TextUtils.isEmpty(msg)) {
            ToastCenterUtil.toast(this, msg);
        }
        else if (TextUtils.isEmpty(msg)) {
            ToastCenterUtil.toast(this, "请稍后重试");
        }
    }

    /**
     * Inner receiver bound to one activity; any "action.exit" broadcast it receives finishes that
     * activity.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent intent) {
            finish();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    //公共事件
    //---------------------------------------------------------------------------------------------------------------------
    protected TextView setTitle(String title){
        // Returns null when the layout has no header title view, so callers must check before
        // using it.
        TextView tv = findViewById(R.id.header_title_tv);
        if (tv != null) {
            tv.setText(title);
        }
        return tv;
    }

    protected View setBackListener(){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        // Called from onCreate, so each screen whose layout has back_rl closes on a click there by
        // default; calling the other overload replaces that listener.
        return setBackListener(onClickListener);
    }

    protected View setBackListener(View.OnClickListener onClickListener) {
        // The back area is shown only when present; a null return means the layout lacks it.
        RelativeLayout relativeLayout = findViewById(R.id.back_rl);
        if(relativeLayout != null){
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(onClickListener);
            return relativeLayout;
        }
        return null;
    }
    protected void setAddListener(View.OnClickListener onClickListener) {
        RelativeLayout relativeLayout = findViewById(R.id.add);
        if(relativeLayout != null){
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(onClickListener);
        }
    }

    protected TextView setAddAddressListener(View.OnClickListener onClickListener) {
        return setHeaderRightListener("添加地址", onClickListener);
    }

    protected TextView setDeleteAddressListener(View.OnClickListener onClickListener) {
        return setHeaderRightListener("删除", R.color.colorHeaderRightDeleteAddress, onClickListener);
    }

    protected TextView setHeaderRightListener(String name, View.OnClickListener onClickListener) {
        return setHeaderRightListener(name, R.color.colorHeaderRight, onClickListener);
    }

    protected TextView setHeaderRightListener(String name, int colorRes, View.OnClickListener onClickListener) {
        RelativeLayout headerRightRl = findViewById(R.id.header_right_rl);
        if (headerRightRl != null) {
            headerRightRl.setVisibility(View.VISIBLE);
            headerRightRl.setOnClickListener(onClickListener);

            TextView headerRightTv = (TextView) headerRightRl.findViewById(R.id.header_right_tv);
            // Assumes header_right_tv sits inside header_right_rl. colorRes is resolved as a
            // colour resource, so it must be a resource id rather than a raw colour value.
            headerRightTv.setTextColor(getResources().getColor(colorRes));
            headerRightTv.setText(name);
            return headerRightTv;
        }
        return null;
    }

    protected TextView setHeaderRightChooseListener(String name, View.OnClickListener onClickListener) {
        return setHeaderRightChooseListener(name, R.color.colorHeaderRight, onClickListener);
    }

    protected TextView setHeaderRightChooseListener(String name, int colorRes, View.OnClickListener onClickListener) {
        RelativeLayout headerRightRl = findViewById(R.id.header_choose_rl);
        if (headerRightRl != null) {
            headerRightRl.setVisibility(View.VISIBLE);
            headerRightRl.setOnClickListener(onClickListener);

            TextView headerRightTv = (TextView) headerRightRl.findViewById(R.id.header_choose_tv);
            headerRightTv.setTextColor(getResources().getColor(colorRes));
            headerRightTv.setText(name);
            return headerRightTv;
        }
        return null;
    }

    protected void setQuestionListener(View.OnClickListener onClickListener) {
        RelativeLayout headerRightRl = findViewById(R.id.header_question_rl);
        if (headerRightRl != null) {
            headerRightRl.setVisibility(View.VISIBLE);
            headerRightRl.setOnClickListener(onClickListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commonEvent (CommonEvent event) {
        if (event != null) {
            XLog.w("commonEvent " + event);
            boolean finishEvent = false;
            // The target is matched against the full class name of the receiving screen or against
            // "all"; only type 1 is acted on, and any other type is ignored.
            if (StringUtil.checkStringInArray(event.getTarget(), getClass().getName()) || StringUtil.checkStringInArray(event.getTarget(), "all")) {
                finishEvent = true;
            }
            if (finishEvent) {
                // 类型1：关闭页面
                if (event.getType() == 1) {
                    finish();
                }
            }
        }
    }
}
