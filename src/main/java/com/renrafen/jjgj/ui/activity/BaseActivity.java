/*
 * Base screen for the app: it keeps users logged in, lets screens be closed app-wide, and provides
 * shared helpers. Setting a layout by id checks the login state, wires the back area and registers
 * a receiver for an exit broadcast. jumpToLogin clears the stored login and room data and opens
 * LoginActivity. It then sends that broadcast, so every registered screen except LoginActivity
 * finishes. Subclasses also get helpers for permission requests, QR scanning, failure toasts that
 * send a 401 code back to login, and header views that may be absent from a layout.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.ScanRepository;
import com.renrafen.jjgj.net.res.ScanRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.PermissionPageUtils;
import com.renrafen.jjgj.utils.PermissionUtil;
import com.renrafen.jjgj.utils.StatusBarUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Action shared by the broadcast in killAppProcess and the filter in registerBroadcast; both
     * must use the same value or no screen will close.
     */
    private static final String EXITACTION = "action.exit";
    /**
     * Request code that links the startActivityForResult call in startScan to the scan branch in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 1;
    /**
     * Response code that checkTokenExpire treats as an expired session.
     */
    private static final int TOKEN_EXPIRE_CODE = 401;
    /**
     * Created on first need in startScan and reused after that; cameraOnClickListener dismisses
     * it, so it must exist before that listener runs.
     */
    protected Dialog cameraDialog;

    /**
     * The three steps run after the layout is inflated, because setBackListener looks up back_rl
     * in it. Only the layout-id overload is overridden, so screens that set content another way
     * skip all three.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        checkLogin();
        setBackListener();
        registerBroadcast();
    }

    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXITACTION);
        registerReceiver(exitReceiver, filter);
    }

    /**
     * Finishes the screen that owns it unless that screen is LoginActivity, so the login screen
     * just opened by jumpToLogin survives the same broadcast.
     */
    class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(BaseActivity.this instanceof LoginActivity)) {
                BaseActivity.this.finish();
            }
        }
    }
    private ExitReceiver exitReceiver = new ExitReceiver();

    /**
     * Runs both after the layout is set and in onResume, so a session cleared while a screen was
     * in the background sends the user to login on return.
     */
    private void checkLogin() {
        // 非登录页、启动页且未登录时跳转登录
        if (! (this instanceof LoginActivity) && ! (this instanceof SplashActivity) && ! UserData.getInstance().isLogin()) {
            jumpToLogin();
        }
    }

    /**
     * Logout path: unbinds the push account and nulls the stored login, room info and rooms data.
     * It starts LoginActivity with CLEAR_TOP and SINGLE_TOP, then broadcasts the exit action so
     * the other screens close.
     */
    public void jumpToLogin() {
        PushServiceFactory.getCloudPushService().unbindAccount(null);
        UserData.getInstance().setLoginInfo(null);
        RoomsData.getInstance().setRoomInfo(null);
        RoomsData.getInstance().setRoomsRes(null);
        Intent intent2 = new Intent(this, LoginActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent2);
        // Only sends the exit broadcast. The calling screen is not LoginActivity, so it finishes
        // through its own receiver.
        killAppProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes anything still queued on this screen's mainHandler so it does not run after the
        // screen is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws if the receiver was never registered, for example when
        // setContentView(int) was not called; that exception is swallowed here.
        try {
            unregisterReceiver(exitReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 全局的handler，用于post消息
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorStatusBarDefault), 0, true);
    }

    /**
     * Collects those of the five fixed permissions that are not yet granted and asks for them in
     * one request with code 123. Nothing is requested when all are granted.
     * onRequestPermissionsResult only forwards to super, so subclasses handle the outcome.
     */
    public void initPermission() {
        String[] permissions = { Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        List<String> toApplyList = new ArrayList<>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    /**
     * Same filtering as initPermission, but for a list the caller gives; an empty or fully granted
     * list triggers no request.
     */
    public final void requestPermission(String[] permissions) {
        List<String> toApplyList = new ArrayList<>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.
            }
        }
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Without camera permission, a request is made when the system says a rationale should be
     * shown; otherwise the dialog leading to settings appears. Either way the method returns, and
     * the user must start the scan again after granting.
     */
    public void startScan() {
        if (!PermissionUtil.checkPermission(this, Manifest.permission.CAMERA)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestPermission(new String[]{Manifest.permission.CAMERA});
            } else {
                if (cameraDialog == null) {
                    cameraDialog = DialogHelper.showCameraDialog(this, cameraOnClickListener);
                } else {
                    cameraDialog.show();
                }
            }
            return;
        }

        // The scan result comes back in onActivityResult under REQUEST_CODE_SCAN.
        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//播放扫描声音
        config.setShake(true);//震动
        config.setDecodeBarCode(true);//扫描条形码
        config.setReactColor(R.color.colorPrimary);//扫描框四个角的颜色
        config.setFrameLineColor(R.color.white);//扫描框边框颜色
        config.setScanLineColor(R.color.colorPrimary);//扫描线的颜色
        config.setFullScreenScan(false);//只在扫描框中扫描
        intent.putExtra("zxingConfig", config);

        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * close only dismisses the dialog; alert_button dismisses it and opens the app's permission
     * settings page.
     */
    protected View.OnClickListener cameraOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            switch(viewId) {
                case R.id.close:
                    cameraDialog.dismiss();
                    break;
                case R.id.alert_button:
                    cameraDialog.dismiss();
                    PermissionPageUtils.goIntentSetting(BaseActivity.this);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and other request codes fall through after the super call with no
        // further handling.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                //返回扫描结果
                String content = data.getStringExtra("codedContent");
                Log.i("cododfdsfasf", "BaseActiviity,content=" + content);
                // Non-empty content is first saved to the server as a Gson-serialised ScanRes with
                // a null callback, so any result is ignored. Http URLs then open in
                // H5BrowerActivity with an empty title; any other text is shown as a toast.
                if (!TextUtils.isEmpty(content)) {
                    ScanRepository scanRepository = new ScanRepository();
                    ScanRes scanRes = new ScanRes();
                    scanRes.content = content;
                    Gson gson = new Gson();
                    scanRepository.scanSave(gson.toJson(scanRes), null);
                    if (StringUtil.isHttpUrl(content)) {
                        H5BrowerActivity.open(this, content, "");
                    } else {
                        ToastCenterUtil.toast(this, "扫描结果为：" + content);
                    }
                }
            }
        }
    }

    /**
     * 检查返回值，是否token过期了
     * @param code
     * @return
     */
    public boolean checkTokenExpire(int code) {
        // Only 401 logs out and returns true; every other code, 0 included, returns false with no
        // side effect.
        if (TOKEN_EXPIRE_CODE == code) {
            jumpToLogin();
            return true;
        }
        return false;
    }

    /**
     * Sends the exit broadcast that registered screens other than LoginActivity answer by
     * finishing; the process itself keeps running.
     */
    protected void killAppProcess(){
        // 广播通知各页面关闭
        Intent intent = new Intent(EXITACTION);
        sendBroadcast(intent);
    }


    /**
     * 跳转到通知栏设置界面
     */
    protected void jumpToSystemSetting() {
        // If starting the notification settings screen throws, for example because no activity
        // handles the intent, the catch opens the app details settings page instead.
        try {
            Intent intent = new Intent();
            // API 26 and up use the platform extras; older versions receive the package and uid
            // under the plain "app_package" and "app_uid" keys.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //API 26（含）以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);

            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * 关闭输入法
     */
    protected void hideSoftInput(EditText mSearchEdit) {
        // Any exception, such as a null EditText, is caught and printed, so hiding the keyboard
        // never crashes the caller.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast priority is resultMsg, then errMsg, then a generic retry text; the last branch is
     * reached only when both are empty. The token check runs after the toast, so on 401 the
     * message shows and then the user is logged out.
     */
    protected void showFailMsg(int code, String resultMsg, String errMsg) {

        if (!TextUtils.isEmpty(resultMsg)) {
            ToastCenterUtil.toast(this, resultMsg);
        } else if (!TextUtils.isEmpty(errMsg)) {
            ToastCenterUtil.toast(this, errMsg);
        } else if (TextUtils.isEmpty(errMsg)) {
            ToastCenterUtil.toast(this, "请稍后重试");
        }

        // 检查token 是否过期
        checkTokenExpire(code);
    }

    /**
     * Same toast choice as the overload above, but with no token check, for callers that have no
     * response code.
     */
    protected void showFailMsg(String resultMsg, String errMsg) {

        if (!TextUtils.isEmpty(resultMsg)) {
            ToastCenterUtil.toast(this, resultMsg);
        } else if (!TextUtils.isEmpty(errMsg)) {
            ToastCenterUtil.toast(this, errMsg);
        } else if (TextUtils.isEmpty(errMsg)) {
            ToastCenterUtil.toast(this, "请稍后重试");
        }
    }

    /**
     * Calls with a String resolve to this overload rather than Activity.setTitle(CharSequence), so
     * only the header text view changes. Returns null when the layout has no header_title_tv.
     */
    protected TextView setTitle(String title) {
        TextView textView = (TextView)findViewById(R.id.header_title_tv);
        if (textView != null) {
            textView.setText(title);
        }
        return textView;
    }

    /**
     * Default back action finishes the screen; setContentView installs it automatically.
     */
    protected View setBackListener() {
        return setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows back_rl and replaces any earlier click listener on it; returns null when the layout
     * has no back area.
     */
    protected View setBackListener(View.OnClickListener listener) {
        RelativeLayout back = (RelativeLayout)findViewById(R.id.back_rl);
        if (back != null) {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(listener);
            return back;
        } else {
            return null;
        }
    }

    /**
     * Uses colorHeaderRight as the default text colour.
     */
    protected TextView setHeaderRightListener(String text, View.OnClickListener listener) {
        return setHeaderRightListener(text, R.color.colorHeaderRight, listener);
    }

    /**
     * The whole header_right_rl area receives the click, while the text and colour go to
     * header_right_tv inside it. colorId must be a colour resource id. Returns null when the
     * layout has no header_right_rl.
     */
    protected TextView setHeaderRightListener(String text, int colorId, View.OnClickListener listener) {
        RelativeLayout headerRightRl = (RelativeLayout)findViewById(R.id.header_right_rl);
        if (headerRightRl != null) {
            headerRightRl.setVisibility(View.VISIBLE);
            headerRightRl.setOnClickListener(listener);
            TextView headerRightTv = (TextView)headerRightRl.findViewById(R.id.header_right_tv);
            headerRightTv.setTextColor(getResources().getColor(colorId));
            headerRightTv.setText(text);
            return headerRightTv;
        }

        return null;
    }
}
