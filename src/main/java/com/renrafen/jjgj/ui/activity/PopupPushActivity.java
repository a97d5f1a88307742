/*
 * Receives taps on system notifications delivered through the Aliyun push SDK and routes them by
 * title and extras. A door-open request saves the device info from the extras and opens the video
 * screen. A hang-up notice is ignored and the activity is not finished. Any other notice opens the
 * property-fee or park-card page when extraType is 1 or 2, and otherwise falls back to the message
 * page.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.renrafen.jjgj.net.entity.PushDeviceInfo;
import com.renrafen.jjgj.push.aliyun.PushCommon;

import java.util.Map;

/**
 *
 * 点击阿里云推送后会首先打开此activity，然后根据内容跳转到消息页或者具体页面
 */
public class PopupPushActivity extends AndroidPopupActivity {
    private static final String TAG = "PopupPushActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        Log.d(TAG, "onSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap);
        // Titles are matched as exact strings, so a notice with any other title takes the generic
        // branch.
        if(TextUtils.equals("请求开门",title)){
            PushDeviceInfo pushDeviceInfo = PushCommon.savePushDeviceInfo(extMap);
            PushCommon.jumpToVideo(getApplicationContext(),pushDeviceInfo);
            finish();
        }else if(TextUtils.equals("通话已挂断",title)){
            //通话挂断的通知不做处理
        }else{
            if(extMap !=null && extMap.containsKey("extraType")){
                try{
                    //extraType 1：物业费跳转  2：停车卡缴费跳转
                    int extraType = Integer.valueOf(extMap.get("extraType"));
                    // houseHoldId is parsed before extraType is checked, so a bad id sends even an
                    // extraType of 1 or 2 to the message page.
                    Long houseHoldId = Long.valueOf(extMap.get("houseHoldId"));
                    // Each matched type starts its page, finishes and returns; an extraType such
                    // as 3 matches neither branch and reaches the message page.
                    if(extraType==1){
                        Intent intent=new Intent();
                        intent.setClass(this, PropertyFeeActivity.class);
                        intent.putExtra("houseHoldId",houseHoldId);
                        intent.putExtra("from","push");
                        this.startActivity(intent);
                        finish();
                        return;
                    }else if(extraType==2){
                        Intent intent=new Intent();
                        intent.setClass(this, ParkCardActivity.class);
                        intent.putExtra("houseHoldId",houseHoldId);
                        intent.putExtra("from","push");
                        this.startActivity(intent);
                        finish();
                        return;
                    }
                }catch (Exception e){
                    Log.e(TAG, "阿里云推送解析错误：" + e.getMessage());
                }

            }

            // Reached when the extras are null, lack extraType, fail to parse or name an unknown
            // type.
            PushCommon.jumpToMessage(getApplicationContext());
            finish();
        }
    }


}
