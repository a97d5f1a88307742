/*
 * Sets up process-wide services once when the app starts and exposes them through static and
 * instance accessors. onCreate stores the singleton and initialises xUtils and the utility
 * library. It then builds the database config, keeps a weak reference to the application context,
 * and configures logging, the Qiniu RTC environment and Bugly crash reporting. After that it tags
 * crashes with the logged-in phone number when one exists, applies picker-view defaults and
 * registers the WeChat API. getInstance, getAppContext, getDbManager and getWXapi depend on state
 * that onCreate fills in, so they are usable only after it has run. Push registration is not part
 * of onCreate; initPushService has to be called separately with a context.
 */
package com.renrafen.jjgj.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.ui.dialog.PickerDialog;
import com.qiniu.droid.rtc.QNLogLevel;
import com.qiniu.droid.rtc.QNRTCEnv;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.jaaksi.pickerview.dialog.IGlobalDialogCreator;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.util.Util;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;
import org.xutils.DbManager;
import org.xutils.x;

public class SmartCommunityApplication extends Application {

    private static final String TAG = "SmartCommunity";
    /**
     * Set in onCreate; the system creates one Application per process, so this holds that single
     * instance.
     */
    private static SmartCommunityApplication application;

    public static SmartCommunityApplication getInstance() {
        return application;
    }

    /**
     * Built by initDb; getDbManager passes it to xUtils each time a database manager is requested.
     */
    public DbManager.DaoConfig daoConfig = null;
    /**
     * Plain in-memory value shared through getOrderNo and setOrderNo; it does not survive the
     * process ending.
     */
    private String orderNo = null;
    /**
     * Filled in onCreate and read by getAppContext; being weak, it does not itself keep the
     * context alive.
     */
    private static WeakReference<Context> sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so getInstance is already non-null for anything the
        // later init steps reach.
        application = this;
        x.Ext.init(this);
        x.Ext.setDebug(false);

        //初始化ToastUtil
        Utils.init(this);

        // Has to run before getDbManager is used, since it builds the config that getDbManager
        // hands to xUtils.
        initDb();

        sContext = new WeakReference<>(getApplicationContext());
        initXlog();
        QNRTCEnv.setLogLevel(QNLogLevel.INFO);
        QNRTCEnv.init(getApplicationContext());
        QNRTCEnv.setLogFileEnabled(true);
        CrashReport.initCrashReport(getApplicationContext());
        // Each link of the chain is checked, so a missing user record, missing login info or blank
        // phone simply skips tagging crash reports with a user id.
        if (UserData.getInstance() != null && UserData.getInstance().getLoginInfo() != null && !StringUtils.isTrimEmpty(UserData.getInstance().getLoginInfo().phone)) {
            try {
                CrashReport.setUserId(UserData.getInstance().getLoginInfo().phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initDefaultPicker();
        // The API object is created against the application and registered with the app id before
        // getWXapi hands it out; until onCreate reaches this point getWXapi returns null.
        api = WXAPIFactory.createWXAPI(application, Constants.WX_APP_ID, false);
        api.registerApp(Constants.WX_APP_ID);
    }

    private IWXAPI api;

    private void initXlog() {
        // Only INFO and higher messages reach the Android log, all under one tag.
        LogConfiguration config = new LogConfiguration.Builder().tag("SMART_COMMUNITY").b().st(1).logLevel(LogLevel.INFO).build();
        XLog.init(config, new AndroidPrinter());
    }

    public static Context getAppContext() {
        // sContext is assigned only in onCreate, so calling this earlier throws
        // NullPointerException.
        return sContext.get();
    }

    /**
     * 初始化CloudPush SDK */
    public void initPushService(Context context) {
        // Init and register share one try so a failure in either is only printed. The register
        // outcome arrives later through the callback, which logs success or the error code and
        // message.
        try {
            // 需要先调用init进行初始化
            PushServiceFactory.init(context);
            PushServiceFactory.getCloudPushService().register(context, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d(TAG, "init cloudchannel success");
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!RomUtils.isXiaomi() && !RomUtils.isHuawei() && !RomUtils.isOppo()) {
                RomUtils.isVivo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建通知渠道(Android 8.0以后)
     */
    private void createNotificationChannel() { // 仅适配Android 8.0
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // updates its name and description but keeps the user's other settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "1"; // 通道渠道id
            String channelName = "notification channel"; // 通道渠道名称
            String channelDescription = "notification description"; // 通道渠道描述
            int importance = NotificationManager.IMPORTANCE_HIGH; // 通道渠道的重要程度
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setDescription(channelDescription);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Values alternate between off and on durations in milliseconds, starting with a 100
            // ms wait before the first vibration.
            mChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private void initDb() {
        // Version 1 with no upgrade listener; the open listener turns on write-ahead logging each
        // time xUtils opens the database.
        daoConfig = new DbManager.DaoConfig()
                .setDbName("main.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });
    }

    public DbManager getDbManager() {
        // Relies on daoConfig from initDb; the manager itself is obtained from xUtils for that
        // config.
        return x.getDb(daoConfig);
    }

    private void initDefaultPicker() {
        // Static defaults read by picker widgets created afterwards, so they must be set before
        // any picker is built. The values give five visible rows, a non-circular list, equal text
        // size in and out of the centre, black centre text and grey outer text.
        PickerView.sDefaultVisibleItemCount = 5;
        PickerView.sDefaultItemSize = 100;
        PickerView.sDefaultIsCirculation = false;
        PickerView.sOutTextSize = 25;
        PickerView.sCenterTextSize = 25;
        PickerView.sCenterColor = 0xff000000;
        PickerView.sOutColor = 0xff888888;

        // 20 dp converted to pixels for the screen density, e.g. 40 px at density 2.0, then used
        // as padding on all four sides.
        int dp_20 = Util.dip2px(this, 20);
        BasePicker.sDefaultPaddingRect = new Rect(dp_20, dp_20, dp_20, dp_20);
        BasePicker.sDefaultPickerBackgroundColor = 0xffffffff;
        BasePicker.sDefaultCanceledOnTouchOutside = false;
        // Every picker created through the default creator is shown inside the app's own
        // PickerDialog.
        BasePicker.sDefaultDialogCreator = new IGlobalDialogCreator() {
            @Override
            public IPickerDialog create(Context context) {
                return new PickerDialog();
            }
        };
        // Centre selection lines are width 1, grey, with no margin.
        DefaultCenterDecoration.sDefaultLineWidth = 1;
        DefaultCenterDecoration.sDefaultLineColor = 0xff888888;
        DefaultCenterDecoration.sDefaultMarginRect = new Rect(0, 0, 0, 0);
    }

    public IWXAPI getWXapi() {
        return api;
    }


    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
