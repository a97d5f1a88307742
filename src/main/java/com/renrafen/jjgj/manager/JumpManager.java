/*
 * Maps route strings to in-app screens and other actions, and runs them behind shared access
 * checks. initRouter fills the static jumpItemRouter map with JumpItem entries; each holds a
 * prepared Intent built on the application context, two flags for the room-authentication checks,
 * and an optional CheckCallBack that takes over from a direct start. The jump overloads build the
 * map on first use when it is empty. They look up the route and apply the checks in a fixed order:
 * no authentication opens FuncIntroActivity, expired authentication opens RoomChangeActivity. Then
 * they either run the callback or start the stored Intent. The remaining helpers open the dialer,
 * launch a WeChat mini program for payment, dispatch remote Appconfig entries to either the H5
 * browser or the router, and start the scanner on a base activity.
 */
package com.renrafen.jjgj.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.app.SmartCommunityApplication;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.SmartCommunityRestClient;
import com.renrafen.jjgj.net.base.AppRes;
import com.renrafen.jjgj.net.entity.Appconfig;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.net.entity.Person;
import com.renrafen.jjgj.ui.activity.AboutActivity;
import com.renrafen.jjgj.ui.activity.AddHouseResourseActivity;
import com.renrafen.jjgj.ui.activity.ApplyAuthRecordActivity;
import com.renrafen.jjgj.ui.activity.BalanceActivity;
import com.renrafen.jjgj.ui.activity.BalanceDetailActivity;
import com.renrafen.jjgj.ui.activity.BaseActivity;
import com.renrafen.jjgj.ui.activity.ContactPropertyActivity;
import com.renrafen.jjgj.ui.activity.DoorAccessActivity;
import com.renrafen.jjgj.ui.activity.EstateServiceActivity;
import com.renrafen.jjgj.ui.activity.FeedbackActivity;
import com.renrafen.jjgj.ui.activity.FuncIntroActivity;
import com.renrafen.jjgj.ui.activity.H5BrowerActivity;
import com.renrafen.jjgj.ui.activity.HelpActivity;
import com.renrafen.jjgj.ui.activity.HouseListActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.MessageActivity;
import com.renrafen.jjgj.ui.activity.MinePublishActivity;
import com.renrafen.jjgj.ui.activity.MyOrderActivity;
import com.renrafen.jjgj.ui.activity.NeighboarActivity;
import com.renrafen.jjgj.ui.activity.NeighboarTopicActivity;
import com.renrafen.jjgj.ui.activity.OnlineReportActivity;
import com.renrafen.jjgj.ui.activity.ParkCardActivity;
import com.renrafen.jjgj.ui.activity.PropertyFeeActivity;
import com.renrafen.jjgj.ui.activity.PropertyServiceActivity;
import com.renrafen.jjgj.ui.activity.RepairRecordsActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.renrafen.jjgj.ui.activity.SelfHelpAuthActivity;
import com.renrafen.jjgj.ui.activity.SettingActivity;
import com.renrafen.jjgj.ui.activity.ShopActivity;
import com.renrafen.jjgj.ui.activity.SmartHomeActivity;
import com.renrafen.jjgj.ui.activity.SurroundingBusinessActivity;
import com.renrafen.jjgj.ui.activity.UserInfoActivity;
import com.renrafen.jjgj.ui.activity.WelfareActActivity;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import lombok.Data;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JumpManager {

    private static final String TAG = "JumpManager";

    static private HashMap<String, Intent> jumpRouter = new HashMap<>();
    /**
     * Route key to JumpItem, shared by every jump overload. The jump methods treat size 0 as "not
     * built yet" and call initRouter. put replaces an existing key, so a repeated key or a second
     * initRouter call keeps only the latest item. The Intents stored here are reused across jumps,
     * so extras that jump methods put on them stay until overwritten.
     */
    static private HashMap<String, JumpItem> jumpItemRouter = new HashMap<>();

    /**
     * Registers every built-in route. The application context is captured both in the Intents and
     * in the callbacks, so all later starts from these items go through that context.
     */
    public static void initRouter(){

        Context context = SmartCommunityApplication.getAppContext();
        // Without a context nothing is registered and the map stays empty, so the next jump call
        // retries initRouter.
        if(context == null){
            XLog.i(TAG,"initRouter context == null");
            return ;
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, RoomChangeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because these Intents are started from the
            // application context, and Android rejects a start from a non-activity context without
            // it. CLEAR_TOP brings an existing instance of the screen to the top instead of
            // stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("home_change",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, MessageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("home_message",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, DoorAccessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("home_access",intent);
            // This route is gated twice: a user with no authenticated room goes to
            // FuncIntroActivity, and one whose authentication has expired goes to
            // RoomChangeActivity.
            jumpItem.setAuthFlag(true);
            jumpItem.setAuthExpiredFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, SmartHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("smart_home",intent);
            jumpItem.setAuthFlag(true);
            // Needs authentication but skips the expiry check, unlike home_access.
            jumpItem.setAuthExpiredFlag(false);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, ShopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("app_shop",intent);
            // These are already the field defaults; the explicit false leaves the shop open to
            // users without authentication.
            jumpItem.setAuthFlag(false);
            jumpItem.setAuthExpiredFlag(false);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, HouseListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("home_rent",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // key_tab picks the MainActivity tab. living_home uses 1, key_home 2 and
            // community_home 3, so three routes lead to one activity with different tabs.
            intent.putExtra("key_tab",1);
            JumpItem jumpItem = new JumpItem("living_home",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, AddHouseResourseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("living_source",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_tab",2);
            JumpItem jumpItem = new JumpItem("key_home",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_tab",3);
            JumpItem jumpItem = new JumpItem("community_home",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, PropertyServiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("community_property",intent);
            // Only authFlag is set here; authExpiredFlag keeps its false default, so an expired
            // authentication still reaches the screen.
            jumpItem.setAuthFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, ContactPropertyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("community_contact",intent);
            jumpItem.setAuthFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, OnlineReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("community_repair",intent);
            jumpItem.setAuthFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, RepairRecordsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("community_repair_record",intent);
            jumpItem.setAuthFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, UserInfoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_info",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, BalanceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_money",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, BalanceDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_money_list",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, MinePublishActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_publish",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, SelfHelpAuthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_auto_auth",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, ApplyAuthRecordActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_auth_record",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, HelpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_help",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, FeedbackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_feedback",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_setting",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, AboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_about",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, SurroundingBusinessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("living_business",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, NeighboarTopicActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // community_neighboar and community_party open the same activity and differ only in
            // boardSign, 1 here and 2 below.
            intent.putExtra("boardSign",1);
            JumpItem jumpItem = new JumpItem("community_neighboar",intent);
            jumpItem.setAuthFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, NeighboarTopicActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("boardSign",2);
            JumpItem jumpItem = new JumpItem("community_party",intent);
            jumpItem.setAuthFlag(true);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, MyOrderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("mine_order",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, PropertyFeeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("property_fee",intent);
            jumpItem.setAuthFlag(true);
            // With a callback, jump no longer starts the Intent itself. The auth check in jump
            // still runs first, then this callback fetches the estate parameters asynchronously
            // and decides whether to start.
            jumpItem.setCheckCallBack(new CheckCallBack() {
                @Override
                public void onCheck(String extra) {
                    EstateParamData.getInstance().requestData(new EstateParamData.OnEstateParamGetListener() {
                        @Override
                        public void onDataGet(EstateParam param) {
                            // A null parameter object counts as a failed fetch and shows the same
                            // toast as onFail.
                            if(param == null){
                                ToastCenterUtil.toast(context,"获取配置失败");
                                return;
                            }
                            // A null or 0 propertyFeeEnable means the fee feature is off and shows
                            // a one-button tip instead. For example, 1 starts PropertyFeeActivity,
                            // while 0 or a missing value stops here.
                            if(param.getPropertyFeeEnable() == null
                                    || param.getPropertyFeeEnable() == 0){
                                DialogHelper.showCommonOneTip(context,"所在小区未开启物业缴费","知道了",null);
                                return;
                            }
                            // Starts the shared stored Intent. Any key_jump_extra or title that
                            // jump(Appconfig, Activity) put on it beforehand travels with it,
                            // because those extras are added before the callback runs.
                            context.startActivity(jumpItem.getIntent());
                        }

                        @Override
                        public void onFail() {
                            ToastCenterUtil.toast(context,"获取配置失败");
                        }
                    });
                }
            });
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }
        {
            Intent intent = new Intent();
            intent.setClass(context, ParkCardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("park_card",intent);
            jumpItem.setAuthFlag(true);
            // Same pattern as property_fee, but gated on parkCardEnable, with its own tip text.
            jumpItem.setCheckCallBack(new CheckCallBack() {
                @Override
                public void onCheck(String extra) {
                    EstateParamData.getInstance().requestData(new EstateParamData.OnEstateParamGetListener() {
                        @Override
                        public void onDataGet(EstateParam param) {
                            if(param == null){
                                ToastCenterUtil.toast(context,"获取配置失败");
                                return;
                            }
                            if(param.getParkCardEnable() == null
                                    || param.getParkCardEnable() == 0){
                                DialogHelper.showCommonOneTip(context,"所在小区未开启停车月卡","知道了",null);
                                return;
                            }
                            context.startActivity(jumpItem.getIntent());
                        }

                        @Override
                        public void onFail() {
                            ToastCenterUtil.toast(context,"获取配置失败");
                        }
                    });
                }
            });
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, H5BrowerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This title is only a default; jump(Appconfig, Activity) overwrites it when the
            // config carries a non-blank title.
            intent.putExtra("title","种草铺");
            JumpItem jumpItem = new JumpItem("zhongcaopu",intent);
            jumpItem.setAuthFlag(false);
            // The callback asks the service for a URL. No auth check applies because authFlag is
            // false.
            jumpItem.setCheckCallBack(new CheckCallBack() {
                @Override
                public void onCheck(String extra) {
                    SmartCommunityRestClient.getClient().getSmartCommunityService().zhongcaopu().enqueue(new Callback<AppRes<String>>() {
                        @Override
                        public void onResponse(Call<AppRes<String>> call, Response<AppRes<String>> response) {
                            // isSuccessful covers HTTP 2xx. A body code of 0 is then the only
                            // value treated as success, and any other code shows an error toast.
                            if(response.isSuccessful()){
                                AppRes<String> res = response.body();
                                if(res.getCode() == 0){
                                    String url = res.getData();
                                    Log.i("urlurlurl",url);
                                }else{
                                    ToastCenterUtil.toast(context,"请求错误");
                                }
                            }else{
                                ToastCenterUtil.toast(context,"网络异常");
                            }
                        }

                        @Override
                        public void onFailure(Call<AppRes<String>> call, Throwable t) {
                            ToastCenterUtil.toast(context,"网络异常");
                        }
                    });
                }
            });
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, H5BrowerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title","金东馆");
            // The page URL is not fixed here. It comes from the service on each tap, and the
            // callback starts the browser only when the call succeeds.
            JumpItem jumpItem = new JumpItem("jd_shop",intent);
            jumpItem.setAuthFlag(false);
            jumpItem.setCheckCallBack(new CheckCallBack() {
                @Override
                public void onCheck(String extra) {
                    SmartCommunityRestClient.getClient().getSmartCommunityService().jingdongguan().enqueue(new Callback<AppRes<String>>() {
                        @Override
                        public void onResponse(Call<AppRes<String>> call, Response<AppRes<String>> response) {
                            if(response.isSuccessful()){
                                AppRes<String> res = response.body();
                                if(res.getCode() == 0){
                                    String url = res.getData();
                                    // webUrl is set on the captured Intent, which is the same
                                    // object the JumpItem holds, so each successful call
                                    // overwrites the previous URL.
                                    intent.putExtra("webUrl",url);
                                    context.startActivity(intent);
                                }else{
                                    ToastCenterUtil.toast(context,"请求错误");
                                }
                            }else{
                                ToastCenterUtil.toast(context,"网络异常");
                            }
                        }

                        @Override
                        public void onFailure(Call<AppRes<String>> call, Throwable t) {
                            ToastCenterUtil.toast(context,"网络异常");
                        }
                    });
                }
            });
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            // Built without an Intent, so only the callback can act. The jump methods skip their
            // extra-putting and startActivity steps for this item because their getIntent null
            // checks fail or the callback branch returns first.
            JumpItem jumpItem = new JumpItem();
            jumpItem.setRouter("helichaoshi");
            jumpItem.setAuthFlag(false);
            jumpItem.setCheckCallBack(new CheckCallBack() {
                @Override
                public void onCheck(String extra) {
                    // 通过WXAPIFactory工厂获取IWXApI的示例
                    IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
                    // Launches a fixed mini program at a fixed query path in release mode. The
                    // extra argument is not read.
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "MINI_PROGRAM_ID_PLACEHOLDER_1"; // 填小程序原始id
                    req.path = "?_platform_num=100102";////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    // sendReq hands the request to the WeChat client through the Open SDK; its
                    // boolean result is not checked, so a failed launch gives the user no message
                    // here.
                    api.sendReq(req);
                }
            });
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            JumpItem jumpItem = new JumpItem();
            // Opens any mini program named by the JSON in extra, for example
            // {"originalUsername":"abc","path":"pages/x"}. jump(String) passes null as extra, so
            // this route reached that way always ends at the toast below.
            jumpItem.setRouter("mini_app");
            jumpItem.setAuthFlag(false);
            jumpItem.setCheckCallBack(new CheckCallBack() {
                @Override
                public void onCheck(String extra) {

                    // isTrimEmpty is true for null, empty or whitespace-only text, and the method
                    // stops before parsing.
                    if (StringUtils.isTrimEmpty(extra)){
                        ToastCenterUtil.toast(context,"跳转参数异常");
                        return;
                    }

                    // Fields missing from the JSON come back null on the parsed object, so the
                    // user name can be null even when extra is non-blank.
                    MiniAppParam miniAppParam = GsonUtils.fromJson(extra,MiniAppParam.class);

                    // 通过WXAPIFactory工厂获取IWXApI的示例
                    IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniAppParam.getOriginalUsername(); // 填小程序原始id
                    String path = miniAppParam.getPath();
                    // An empty or missing path leaves req.path unset, so the mini program opens
                    // its default page.
                    if(path != null && !path.equals("")){
                        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    }
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
            });
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, NeighboarActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A fixed board record is passed under the "data" extra, so NeighboarActivity receives
            // this board directly. The two board routes differ in id (5 and 6), board name and
            // lastPostId.
            BbsBoard bbsBoard = new BbsBoard();
            bbsBoard.setId(5L);
            bbsBoard.setBoardName("社区二手");
            bbsBoard.setStatus(1);
            bbsBoard.setSort(1);
            bbsBoard.setLastPostId(98L);
            bbsBoard.setLastPostName("邻里话题");
            bbsBoard.setBoardSign(1);
            intent.putExtra("data",bbsBoard);
            JumpItem jumpItem = new JumpItem("estate_garage_sale",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, NeighboarActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BbsBoard bbsBoard = new BbsBoard();
            bbsBoard.setId(6L);
            bbsBoard.setBoardName("社区团购");
            bbsBoard.setStatus(1);
            bbsBoard.setSort(1);
            bbsBoard.setLastPostId(100L);
            bbsBoard.setLastPostName("邻里话题");
            bbsBoard.setBoardSign(1);
            intent.putExtra("data",bbsBoard);
            JumpItem jumpItem = new JumpItem("estate_group_buying",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, EstateServiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            JumpItem jumpItem = new JumpItem("estate_service",intent);
            jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
        }

        {
            Intent intent = new Intent();
            intent.setClass(context, WelfareActActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Open to everyone: neither authentication check applies.
            JumpItem jumpItem = new JumpItem("welfare_activity", intent);
            jumpItem.setAuthFlag(false);
            jumpItem.setAuthExpiredFlag(false);
            jumpItemRouter.put(jumpItem.getRouter(), jumpItem);
        }
    }

    /**
     * Registers, in the shared static map, a callback-only item under the given router that opens
     * a fixed mini program in release mode. It is an instance method, so it needs a JumpManager
     * object.
     */
    private void get(Context context, String router, String path, String title){
        JumpItem jumpItem = new JumpItem();
        jumpItem.setRouter(router);
        jumpItem.setAuthFlag(false);
        jumpItem.setCheckCallBack(new CheckCallBack() {
            @Override
            public void onCheck(String extra) {

                // A blank extra shows the toast, but execution continues to parsing and the
                // launch, since there is no return here.
                if (StringUtils.isTrimEmpty(extra)){
                    ToastCenterUtil.toast(context,"跳转参数异常");
                }

                MiniAppParam miniAppParam = GsonUtils.fromJson(extra,MiniAppParam.class);

                // 通过WXAPIFactory工厂获取IWXApI的示例
                IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ID_PLACEHOLDER_2"; // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }
        });
        jumpItemRouter.put(jumpItem.getRouter(),jumpItem);
    }

    /**
     * Dials the person's mobile field; person must be non-null.
     */
    public static void jumpToCall(Context context,Person person){
        jumpToCall(context,person.mobile);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission is
     * involved. For example, mobile "123" becomes the URI tel:123. No NEW_TASK flag is added, so
     * the context should be an Activity.
     */
    public static void jumpToCall(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Defaults to version 0, the release build of the mini program.
     */
    public static void jumpToPay(Context context, int orderType, String orderNo){
        jumpToPay(context,orderType,orderNo,0);
    }

    /**
     * Opens the payment mini program with the order in the query string. For example, orderType 2
     * and orderNo "A1" give ?_orderType=2&_orderNo=A1. Version 0 selects release, 1 test and 2
     * preview; any other value leaves miniprogramType at its Req default.
     */
    public static void jumpToPay(Context context, int orderType, String orderNo, int version){
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = Constants.WX_WXA_ORGIN_ID; // 填小程序原始id
        req.path = "?_orderType="+orderType+"&_orderNo="+orderNo;////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        switch (version){
            case 0:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                break;
            case 1:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
                break;
            case 2:
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
                break;
        }
        api.sendReq(req);
    }

    /**
     * Entry point for configured items: config.url is the route key. A null activity makes the
     * call do nothing at all.
     */
    public static void jump(Appconfig config,Activity context){
        String router = config.url;
        if(context != null){
            if(jumpItemRouter.size() == 0){
                initRouter();
            }
            JumpItem jumpItem = jumpItemRouter.get(router);
            if(jumpItem != null){
                // The checks run in order, and the first that matches replaces the target screen
                // and ends the jump. An unauthenticated user therefore never reaches the expiry
                // check.
                if(jumpItem.isAuthFlag()){
                    if(RoomsData.getInstance().hasNoAuth()){
                        Intent intent = new Intent(context,FuncIntroActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
                if(jumpItem.isAuthExpiredFlag()){
                    if(RoomsData.getInstance().authExpired()){
                        Intent intent = new Intent(context,RoomChangeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
                // Extras go onto the stored shared Intent before the callback runs, so callbacks
                // that start that Intent deliver them. They stay on it for later jumps to the same
                // route unless overwritten; a blank extra or title leaves the previous value.
                if(!StringUtils.isTrimEmpty(config.extra) && jumpItem.getIntent() != null){
                    jumpItem.getIntent().putExtra("key_jump_extra",config.extra);
                }
                if(!StringUtils.isTrimEmpty(config.title) && jumpItem.getIntent() != null){
                    jumpItem.getIntent().putExtra("title",config.title);
                }
                // A callback takes over completely. Items without an Intent, which all have
                // callbacks, never reach startActivity.
                if(jumpItem.getCheckCallBack() != null){
                    jumpItem.getCheckCallBack().onCheck(config.extra);
                }else{
                    if(jumpItem.getIntent() != null){
                        context.startActivity(jumpItem.getIntent());
                    }
                }
            }else {
                // Unknown routes get a waiting dialog that must be shown explicitly with show().
                DialogHelper.showWaitingDialog(context,"功能开发中，敬请期待","关闭",null).show();
            }
        }
    }

    /**
     * Uses the application context and shows nothing for an unknown route, unlike the other
     * overloads, which show the waiting dialog.
     */
    public static void jump(String router){
        Context context  = SmartCommunityApplication.getAppContext();
        if(context != null){
            if(jumpItemRouter.size() == 0){
                initRouter();
            }
            JumpItem jumpItem = jumpItemRouter.get(router);
            if(jumpItem != null){
                if(jumpItem.isAuthFlag()){
                    if(RoomsData.getInstance().hasNoAuth()){
                        Intent intent = new Intent(context,FuncIntroActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
                if(jumpItem.isAuthExpiredFlag()){
                    if(RoomsData.getInstance().authExpired()){
                        Intent intent = new Intent(context,RoomChangeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
                if(jumpItem.getCheckCallBack() != null){
                    // Callbacks receive null here, so routes that need an extra, such as mini_app,
                    // end at their blank-parameter toast.
                    jumpItem.getCheckCallBack().onCheck(null);
                    return;
                }
                // Reached only for items without a callback, and every such item registered in
                // initRouter has an Intent. The NEW_TASK flag set there makes a start from the
                // application context valid.
                context.startActivity(jumpItem.getIntent());
            }
        }
    }

    /**
     * The caller chooses the context, and extra goes straight to the callback. For callback-less
     * items, a non-blank extra is stored as key_jump_extra on the shared Intent before the start.
     */
    public static void jump(String router,String extra,Context context){
        if(context != null){
            if(jumpItemRouter.size() == 0){
                initRouter();
            }
            JumpItem jumpItem = jumpItemRouter.get(router);
            if(jumpItem != null){
                if(jumpItem.isAuthFlag()){
                    if(RoomsData.getInstance().hasNoAuth()){
                        Intent intent = new Intent(context,FuncIntroActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
                if(jumpItem.isAuthExpiredFlag()){
                    if(RoomsData.getInstance().authExpired()){
                        Intent intent = new Intent(context,RoomChangeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    }
                }
                if(jumpItem.getCheckCallBack() != null){
                    jumpItem.getCheckCallBack().onCheck(extra);
                    return;
                }
                // getIntent is non-null here because only callback-free items get this far, and
                // those are all built with an Intent.
                if(!StringUtils.isTrimEmpty(extra)){
                    jumpItem.getIntent().putExtra("key_jump_extra",extra);
                }
                context.startActivity(jumpItem.getIntent());
            }else {
                DialogHelper.showWaitingDialog(context,"功能开发中，敬请期待","关闭",null).show();
            }
        }
    }

    /**
     * 启动应用内页面
     */
    public static void startAppItem(Appconfig appconfig) {
        // Uses the process-wide Application, so no activity reference is required.
        Application context = Utils.getApp();
        if (appconfig != null && !TextUtils.isEmpty(appconfig.url)) {
            // Type 1 opens the URL in the H5 browser only when it passes the HTTP check, and type
            // 0 goes through the router. Any other type, or type 1 with a non-HTTP URL, does
            // nothing.
            if (StringUtil.isHttpUrl(appconfig.url) && appconfig.type == 1) {
                H5BrowerActivity.open(context, appconfig.url, appconfig.title);
            } else if (appconfig.type == 0) {
                // For home_scan, the top activity's scanner is tried first. Only when that fails,
                // for example when the top activity is null or extends neither base class, is jump
                // called, and jump finds no home_scan entry in the map built here.
                if (!TextUtils.equals(appconfig.url, "home_scan") || !startScan(ActivityUtils.getTopActivity())) {
                    jump(appconfig.url);
                }
            }
        }
    }

    /**
     * Starts the scanner of the activity, which both base activities offer; false when the
     * activity extends neither.
     */
    public static boolean startScan(Activity activity) {
        // A null activity fails both instanceof checks and returns false, which is what lets
        // startAppItem fall back.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startScan();
        } else if (activity instanceof XUtilsBaseActivity) {
            ((XUtilsBaseActivity) activity).startScan();
        } else {
            return false;
        }
        return true;
    }

    @Data
    public static class JumpItem {

        private String router;
        private Intent intent;

        /**
         * authFlag sends users without an authenticated room to FuncIntroActivity. authExpiredFlag
         * sends users whose authentication has expired to RoomChangeActivity. Both default to
         * false, so an item with neither set opens for everyone.
         */
        private boolean authFlag = false;
        private boolean authExpiredFlag = false;

        public JumpItem(String router, Intent intent) {
            this.router = router;
            this.intent = intent;
        }

        /**
         * Used for callback-only items; router must then be set through setRouter before the item
         * is put into the map, or it is stored under a null key.
         */
        public JumpItem() {
        }

        /**
         * When set, the jump methods call this instead of starting the Intent, and the callback
         * alone decides whether and what to start.
         */
        private CheckCallBack checkCallBack;
    }

    /**
     * extra is the caller's raw string and may be null when the jump comes through jump(String).
     */
    public interface CheckCallBack {
        void onCheck(String extra);
    }

    /**
     * Gson target for the mini_app extra; the JSON keys must match the field names
     * originalUsername and path exactly.
     */
    @Data
    public static class MiniAppParam {
        private String originalUsername;
        private String path;
    }

}
