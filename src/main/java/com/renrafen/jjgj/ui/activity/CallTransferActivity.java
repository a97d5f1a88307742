/*
 * Lets the user set the emergency phone number for the room cached in RoomsData. initView binds
 * the views and initData then fills them from that room, so this order is required. The header's
 * right button runs save(), which checks the input and sends a CallTransferReq as Gson JSON
 * through DoorGuardRepository. When the reply's code is 0, responseCallback writes the new number
 * back into RoomsData and closes the screen. The phone_intro icon toggles a help view, and a touch
 * that reaches the activity hides it again.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.CallTransferReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import org.xutils.view.annotation.ContentView;

/**
 * 紧急联系接口
 */
@ContentView(R.layout.activity_call_transfer)
public class CallTransferActivity extends XUtilsBaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareDoorPasswordActivity";


    private TextView houseNum;

    private View intro;
    private EditText phone;
    private ImageView phoneIntro;
    private DoorGuardRepository doorGuardRepository;

    /**
     * Stays null unless initData finds a RoomDetail, and save() checks it before it builds a
     * request.
     */
    private RoomDetail roomDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("呼叫转接");
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setHeaderRightListener("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        houseNum = (TextView) findViewById(R.id.house_num);
        intro = findViewById(R.id.intro);
        // The help view starts INVISIBLE because onClick only switches between VISIBLE and
        // INVISIBLE, so a GONE view would never come back.
        intro.setVisibility(View.INVISIBLE);
        phone = (EditText) findViewById(R.id.phone);
        phoneIntro = (ImageView) findViewById(R.id.phone_intro);
        phoneIntro.setOnClickListener(this);
        doorGuardRepository = new DoorGuardRepository();
    }

    /**
     * Fills the form from the room cached in RoomsData. When that room is not a RoomDetail,
     * roomDetail stays null and save() only shows the failure message.
     */
    private void initData() {
        HouseHolderInfo holderInfo = RoomsData.getInstance().getRoomInfo();
        if (holderInfo instanceof RoomDetail) {
            roomDetail = (RoomDetail)holderInfo;
            // The room position is shown inside 【】 brackets. When emergencyCall is empty, the
            // field keeps its layout default.
            String room = "【" + roomDetail.position + "】";
            houseNum.setText(room);
            if (!TextUtils.isEmpty(roomDetail.emergencyCall)) {
                phone.setText(roomDetail.emergencyCall);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only gets touches that no view consumed, so tapping empty space
        // closes the help view.
        if (intro.getVisibility() == View.VISIBLE) {
            intro.setVisibility(View.INVISIBLE);
        }
        return super.onTouchEvent(event);
    }

    private void save() {
        // Input is validated before the room check. Bad input shows the phone-format message even
        // when no room was loaded.
        if (!checkPhone()) {
            ToastCenterUtil.toast(this,"请输入正确的手机号码");
            return;
        }
        if (roomDetail == null) {
            ToastCenterUtil.toast(this, "设置失败");
            return;
        }
        CallTransferReq callTransferReq = new CallTransferReq();
        callTransferReq.houseHoldId = roomDetail.houseHoldId;
        callTransferReq.roomId = roomDetail.roomId;
        callTransferReq.emergencyCall = phone.getText().toString();
        // responseCallback is a field set at construction, so it already exists here. The request
        // body is the Gson JSON of houseHoldId, roomId and the typed number.
        doorGuardRepository.saveCallTransfer(new Gson().toJson(callTransferReq), responseCallback);
    }

    private boolean checkPhone() {
        String phone = this.phone.getText().toString();
        // Length is the only test. An 11-character entry passes, and entries of 10 or 12
        // characters fail.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }


    private ResponseCallback<CommonRes> responseCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes response) {
            // Only code 0 counts as success. The cache is updated with the field's current text.
            if (response.code == 0) {
                ToastCenterUtil.toast(CallTransferActivity.this, "设置成功");
                RoomsData.getInstance().updateCallTransfer(phone.getText().toString());
                // finish() runs 1500 ms later on mainHandler, so the success toast shows while the
                // screen is still up.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            } else {
                // checkTokenExpire is only called when the server also sent a message. An error
                // code with an empty msg shows only the generic failure toast.
                if (TextUtils.isEmpty(response.msg)) {
                    ToastCenterUtil.toast(CallTransferActivity.this, "设置失败");
                } else {
                    ToastCenterUtil.toast(CallTransferActivity.this, response.msg);
                    checkTokenExpire(response.code);
                }
            }
        }

        @Override
        public void onFail(CommonRes response) {
            // A transport failure keeps the screen open and leaves the cached number unchanged.
            ToastCenterUtil.toast(CallTransferActivity.this, "设置失败");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_intro:
                if (intro.getVisibility() == View.VISIBLE) {
                    intro.setVisibility(View.INVISIBLE);
                } else if (intro.getVisibility() == View.INVISIBLE) {
                    intro.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
