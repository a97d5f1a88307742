/*
 * UI helpers around goods specs, id lookup, room authorization and session expiry. Both auth
 * checks consult the RoomsData singleton. When the user is blocked, they return false, can toast a
 * message and, if asked, start the activity chosen for that case. The token check handles code 401
 * by clearing login and room data, unbinding the push account, opening LoginActivity and
 * broadcasting "action.exit".
 */
package com.renrafen.jjgj.ui.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.net.base.Res;
import com.renrafen.jjgj.net.entity.GoodsSpec;
import com.renrafen.jjgj.ui.activity.FuncIntroActivity;
import com.renrafen.jjgj.ui.activity.LoginActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.renrafen.jjgj.ui.entity.GoodsSpecISelectabletem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiUtils {
    public static Map<String, GoodsSpecISelectabletem> convertSpec2Map(GoodsSpec spec) {
        Map<String, GoodsSpecISelectabletem> map = new HashMap<>();
        // Each spec name becomes an item sharing the spec's field name, keyed by that name; a
        // duplicate name replaces the earlier item.
        for (String name : spec.getSpecNames()) {
            GoodsSpecISelectabletem iSelectabletem = new GoodsSpecISelectabletem();
            iSelectabletem.setFieldName(spec.getFiledName());
            iSelectabletem.setFieldValue(name);
            map.put(name, iSelectabletem);
        }
        return map;
    }

    public static boolean checkLongInList(long id, List<Long> idList) {
        boolean contains = false;
        // A null or empty list returns false without looping.
        if (idList != null && idList.size() > 0) {
            for (Long mid : idList) {
                // Each Long is unboxed for the comparison, so a null element throws
                // NullPointerException.
                if (mid == id) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * 检查授权情况并跳转
     */
    public static boolean checkAuth(Context context, boolean gotoAuth, boolean toast) {
        // Returns true when RoomsData reports authorization. Otherwise it returns false, can toast
        // a message and, if gotoAuth is set, opens FuncIntroActivity.
        Intent intent = null;
        //没有授权，跳转到功能介绍页
        if (RoomsData.getInstance().hasNoAuth()) {
            intent = new Intent(context, FuncIntroActivity.class);
            if (toast) {
                ToastCenterUtil.toast(context, "您暂无授权，如果您是小区的业主或租户，请申请授权");
            }
        }

        if (intent == null) {
            return true;
        } else {
            if (gotoAuth) {
                context.startActivity(intent);
            }

            return false;
        }
    }

    /**
     * Same contract as checkAuth, with an extra expired case. The no-auth check runs first, so an
     * unauthorized user always goes to FuncIntroActivity. Only an authorized but expired user goes
     * to RoomChangeActivity.
     */
    public static boolean checkAuthExpired(Context context, boolean gotoAuth, boolean toast) {
        Intent intent = null;
        //没有授权，跳转到功能介绍页
        if (RoomsData.getInstance().hasNoAuth()) {
            intent = new Intent(context, FuncIntroActivity.class);
            if (toast) {
                ToastCenterUtil.toast(context, "您暂无授权，如果您是小区的业主或租户，请申请授权");
            }
        } else if (RoomsData.getInstance().authExpired()) {
            //授权过期
            intent = new Intent(context, RoomChangeActivity.class);
            if (toast) {
                ToastCenterUtil.toast(context, "房间授权过期，请重新授权");
            }
        }

        if (intent == null) {
            return true;
        } else {
            if (gotoAuth) {
                context.startActivity(intent);
            }

            return false;
        }
    }

    /**
     * Delegates to the int overload using the response's code.
     */
    public static boolean checkTokenExpire(Res res, Context ctx) {
        int code = res.code;
        return checkTokenExpire(code, ctx);
    }

    public static boolean checkTokenExpire(int code, Context ctx) {
        // Only 401 counts as an expired token; any other code returns false and changes nothing.
        if (401 == code) {
            // 清空账户信息  推送service
            // 跳转到登录页面
            // 账号异常，解绑
            CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
            // The push account is unbound before local login and room data are set to null.
            cloudPushService.unbindAccount(null);

            UserData.getInstance().setLoginInfo(null);
            RoomsData.getInstance().setRoomInfo(null);
            RoomsData.getInstance().setRoomsRes(null);
            Intent intent = new Intent(ctx, LoginActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and finishes
            // the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ctx.startActivity(intent);
            // Notifies any receivers registered for "action.exit". Returning true tells the caller
            // the session was ended.
            ctx.sendBroadcast(new Intent("action.exit"));
            return true;
        }
        return false;
    }
}
