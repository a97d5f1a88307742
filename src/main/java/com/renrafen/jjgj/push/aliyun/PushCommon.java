/*
 * Helpers for handling a tapped push notification. They turn the push extras map into a
 * PushDeviceInfo, then open either the door video screen with that info or the message list.
 */
package com.renrafen.jjgj.push.aliyun;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.renrafen.jjgj.net.entity.PushDeviceInfo;
import com.renrafen.jjgj.ui.activity.DeviceVideoPushActivity;
import com.renrafen.jjgj.ui.activity.MessageActivity;

import java.util.Map;

/**
 * 推送点击后的跳转
 */
public class PushCommon {

    /**
     * 推送附加参数转为门口机信息（键名即字段名）
     */
    public static PushDeviceInfo savePushDeviceInfo(Map<String, String> extMap) {
        // Going through JSON lets Gson fill each field whose name matches a map key; keys with no
        // matching field are ignored.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(extMap), PushDeviceInfo.class);
    }

    public static void jumpToVideo(Context context, PushDeviceInfo pushDeviceInfo) {
        Intent intent = new Intent(context, DeviceVideoPushActivity.class);
        intent.putExtra("key_push_deviceinfo", pushDeviceInfo);
        // Starting an activity from a non-Activity context requires NEW_TASK, and with it both
        // helpers work from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToMessage(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
