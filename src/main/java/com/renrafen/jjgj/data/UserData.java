/*
 * Process-wide store of the logged-in user's data: login info, user info, extended info, WeChat
 * code, location and device identifiers. Login info and the WeChat code are persisted through
 * SPTools and loaded lazily; user info, extended info and location live only in memory. Two
 * identifiers are derived on demand under one lock: cc, a random id kept across launches, and tc,
 * computed from the login phone and reset whenever setLoginInfo runs. requestUserExtInfo records
 * the outcome of its request in a state code next to the data.
 */
package com.renrafen.jjgj.data;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.entity.LoginInfo;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserExtRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.UserExtInfo;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.tools.SPTools;
import com.renrafen.jjgj.ui.event.UserInfoRefreshEvent;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigInteger;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class UserData {
    private boolean hasRead = false;
    private LoginInfo loginInfo;
    public String wxCode;

    private UserInfo userInfo;

    /**
     * Epoch milliseconds of the last Bluetooth success; it stays 0 until set, which makes
     * reconnectBlueTooth return true.
     */
    private long lastBluetoothSucTime = 0;

    private String cc, tc;
    /**
     * Guards cc and tc so that concurrent callers generate or derive each value only once.
     */
    private Object lock = new Object();

    private double latitude;
    private double longitude;
    private long locationTime;

    public void setWXCode(String code) {
        wxCode = code;
        SPTools.saveValueString("wx_code", wxCode);
    }

    public String getWxCode() {
        // A null stored value is read again on every call until setWXCode saves one.
        if (wxCode == null) {
            wxCode = SPTools.getValueString("wx_code", null);
        }
        return wxCode;
    }

    private static class UserDataHolder {
        private static final UserData INSTANCE = new UserData();
    }

    public static UserData getInstance() {
        return UserDataHolder.INSTANCE;
    }

    public LoginInfo getLoginInfo() {
        // Storage is read at most once while the field is null; a value set by setLoginInfo is
        // returned directly.
        if (loginInfo == null && !hasRead) {
            loginInfo = (LoginInfo) SPTools.readObject("login_info");
            hasRead = true;
        }
        return loginInfo;
    }

    public String getCc() {
        synchronized (lock) {
            // Loaded from storage, or on first use generated as a UUID with its dashes removed (32
            // lowercase hex characters) and saved, so it stays the same across launches.
            if (cc == null) {
                cc = SPTools.getValueString("cc", null);
                if (cc == null) {
                    try {
                        cc = UUID.randomUUID().toString().replaceAll("-", "")
                                .toLowerCase().trim();
                        SPTools.saveValueString("cc", cc);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
        }
        return cc;
    }

    public String getTc() {
        synchronized (lock) {
            // Computed once and kept in memory until setLoginInfo is called again.
            if (tc == null && getLoginInfo() != null && getLoginInfo().phone != null) {
                try {

                    // The phone string is parsed as a decimal integer, multiplied by 3 and offset
                    // by a fixed constant, and the two's-complement bytes become lowercase hex. A
                    // non-numeric phone is logged and leaves tc null, so the next call tries
                    // again.
                    BigInteger b = new BigInteger(getLoginInfo().phone);
                    b = b.multiply(new BigInteger("3"));
                    b = b.add(new BigInteger("91123456789"));
                    byte[] bytes = b.toByteArray();
                    tc = ConvertUtils.bytes2HexString(bytes).toLowerCase();
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        }
        return tc;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        synchronized (lock) {
            // Cleared under the lock so the next getTc derives the value from the new phone.
            tc = null;
        }
        SPTools.writeObject("login_info", loginInfo);
        try {
            // Reading phone from a null login throws here and is caught, so clearing the login
            // still completes.
            CrashReport.setUserId(UserData.getInstance().getLoginInfo().phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogin() {
        // A login without a non-empty token counts as logged out.
        if (getLoginInfo() == null || TextUtils.isEmpty(loginInfo.token)) {
            return false;
        }
        return true;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 设置更新用户信息
     *
     * @param needNotify 是否需要通知更新
     */
    public void setUserInfo(UserInfo userInfo, boolean needNotify) {
        this.userInfo = userInfo;
        // Listeners are told in two ways: a local broadcast when the application context exists,
        // and an EventBus event in every case.
        if (needNotify) {
            Context appContext = SmartCommunityApplication.getAppContext();
            if (appContext != null) {
                Intent intent = new Intent("com.action.update.userinfo");
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            }
            EventBus.getDefault().post(new UserInfoRefreshEvent());
        }
    }

    public void setLastBluetoothSucTime(long lastBluetoothSucTime) {
        this.lastBluetoothSucTime = lastBluetoothSucTime;
    }

    /**
     * Whole seconds since the last success, minus 3, must be positive, so at least 4 seconds must
     * pass. 3999 ms gives 3 - 3 = 0 and false; 4000 ms gives 1 and true.
     */
    public boolean reconnectBlueTooth() {
        long curtime = System.currentTimeMillis();
        long last = (curtime - lastBluetoothSucTime) / 1000 - 3;
        return last > 0;
    }

    // 用户扩展信息
    private volatile UserExtInfo userExtInfo;
    // 用户扩展信息请求结果（0.默认请求场景；-1 网络错误 -2. 服务器出错 1. 请求成返回）
    private volatile int userExtInfoState;

    private void setUserExtInfo(UserExtInfo userExtInfo) {
        this.userExtInfo = userExtInfo;
    }

    public int getUserExtInfoState() {
        return userExtInfoState;
    }

    private void setUserExtInfoState(int userExtInfoState) {
        this.userExtInfoState = userExtInfoState;
    }

    public UserExtInfo getUserExtInfo() {
        return userExtInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    /**
     * 请求用户扩展信息。
     */
    public void requestUserExtInfo(final UserExtInfoCallBack callBack) {
        // Without a login the callback receives null at once, no request is made, and the state
        // code keeps its old value.
        if (UserData.getInstance().getLoginInfo() == null) {
            if (callBack != null) {
                callBack.callBack(null);
            }
            return;
        }
        UserExtRepository repository = new UserExtRepository();
        repository.getUserExtInfo(new ResponseCallback<DataRes<UserExtInfo>>() {
            @Override
            public void onSuccess(DataRes<UserExtInfo> res) {
                // Code 0 with data stores it and sets state 1. Code 0 without data, and any other
                // code, count as server errors.
                if (res.code == 0) {
                    if (res.data != null) {
                        UserData.getInstance().setUserExtInfo(res.data);
                        UserData.getInstance().setUserExtInfoState(1);
                        if (callBack != null) {
                            callBack.callBack(res.data);
                        }
                    } else {
                        UserData.getInstance().setUserExtInfoState(-2);
                        if (callBack != null) {
                            callBack.serviceError();
                        }
                    }
                } else {
                    UserData.getInstance().setUserExtInfoState(-2);
                    if (callBack != null) {
                        callBack.serviceError();
                    }
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                // A failed request updates only the state and leaves previously stored extended
                // info in place.
                UserData.getInstance().setUserExtInfoState(-1);
                if (callBack != null) {
                    callBack.networkError();
                }
            }
        });
    }

    /**
     * Exactly one of these methods is called per request made through requestUserExtInfo, unless
     * the callback passed was null.
     */
    public interface UserExtInfoCallBack {
        void callBack(UserExtInfo userExtInfo);

        void networkError();

        void serviceError();
    }

}
