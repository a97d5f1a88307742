/*
 * Runs a video intercom call with a door device: it reads the device and connection info passed in
 * the intent, joins an RTC room with the client token, publishes the local microphone track once
 * connected, and renders the remote video track into the surface view. Subscribing to a video
 * track starts a 45-tick countdown that ends the call through the same hang-up request the hang-up
 * button sends. Open-door results either report success, close the screen, or fall back to a
 * dialog showing a locally computed password. Local broadcasts end the call when the far side
 * hangs up, or show a banner for a new incoming call. The engine, localAudioTrack, hasPushAudio
 * and videoConnectInfo are shared by these callbacks, and onDestroy leaves the room and destroys
 * the engine.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.KeyRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.DeviceInfo;
import com.renrafen.jjgj.net.entity.PushDeviceInfo;
import com.renrafen.jjgj.net.entity.VideoConnectInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.VideoConnectInfoRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.DeviceUtil;
import com.renrafen.jjgj.utils.PlayerManager;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.qiniu.droid.rtc.QNCustomMessage;
import com.qiniu.droid.rtc.QNRTCEngine;
import com.qiniu.droid.rtc.QNRTCEngineEventListener;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import fun.keer.accessencryption.DoorKeyHelper;
import fun.keer.accessencryption.util.DataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DeviceVideoActivity";

    private TextView door;
    private TextView location;
    private View hangOff;
    private View openDoor;
    private View handsFree;
    private ImageView voiceModeImg;
    private TextView voiceModeTxt;
    private QNSurfaceView camera;
    private Chronometer chronometer;
    private View videoNewMsg;
    /**
     * Seconds left on the call countdown; reset to 45 when a video track is subscribed and
     * decremented on each chronometer tick, with a hang-up request sent when it reaches 0.
     */
    private int telTime = 45;

    private KeyRepository keyRepository;
    private QNRTCEngine engine;
    private QNTrackInfo localAudioTrack;
    private VideoConnectInfo videoConnectInfo;
    /**
     * Set only once the room reports CONNECTED; onRequestPermissionsResult republishes its rebuilt
     * audio track only when this is true, so no track is published before the room is joined.
     */
    private boolean hasPushAudio = false;

    private Dialog passwordDialog;
    private MyProgressDialog myProgressDialog;
    private DeviceInfo deviceInfo;
    private PlayerManager playerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the engine that initData uses through videoConnect, and
        // the permission request is asynchronous, so the track built in initView may exist before
        // microphone access is granted.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_video);
        initPermission();
        initView();
        initData();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the room only in a connected state, then destroys the engine and nulls the field
        // so the hang-up callbacks, which check for null, skip leaveRoom after destruction.
        if (engine != null) {
            if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                engine.leaveRoom();
            }
            engine.destroy();
            engine = null;
        }
        if (camera != null) {
            camera.release();
        }
        // Any exception from unregistering is only logged, so destruction still completes.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            XLog.e(TAG, "" + e.getMessage());
        }
    }

    private void initView() {
        keyRepository = new KeyRepository();
        door = findViewById(R.id.door);
        location = findViewById(R.id.door_intro);
        camera = findViewById(R.id.camera);
        chronometer = findViewById(R.id.time);
        hangOff = findViewById(R.id.view_hangup);
        openDoor = findViewById(R.id.view_open);
        handsFree = findViewById(R.id.view_hf);
        voiceModeImg = findViewById(R.id.img_hf);
        voiceModeTxt = findViewById(R.id.txt_hf);
        hangOff.setOnClickListener(this);
        openDoor.setOnClickListener(this);
        handsFree.setOnClickListener(this);

        // The application context is used so the engine does not hold this activity;
        // auto-subscribe makes remote tracks arrive through onSubscribed without explicit
        // subscribe calls.
        engine = QNRTCEngine.createEngine(getApplicationContext());
        engine.setAutoSubscribe(true);
        engine.setEventListener(listener);
        // Microphone track at 64 * 1000 = 64000 bits per second, marked as master.
        localAudioTrack = engine.createTrackInfoBuilder()
                .setSourceType(QNSourceType.AUDIO)
                .setBitrate(64 * 1000)
                .setMaster(true)
                .create();

        playerManager = PlayerManager.getManager();
        // PlayerManager is obtained from a shared getter and initialised with this activity before
        // the speaker/earpiece toggle in onClick uses it.
        playerManager.init(this);
    }



    private void initData() {
        deviceInfo = getIntent().getParcelableExtra("key_device");
        videoConnectInfo = getIntent().getParcelableExtra("key_connect_info");
        // The screen closes when room info, the householder id, the device, the connection info or
        // its token is missing; joinRoom needs the token, and later handlers read deviceInfo and
        // videoConnectInfo without null checks.
        if (RoomsData.getInstance().getRoomInfo() == null) {
            finish();
            return;
        }
        if (RoomsData.getInstance().getRoomInfo().getHouseHolderId() == null || deviceInfo == null || videoConnectInfo == null || TextUtils.isEmpty(videoConnectInfo.clientQiniuToken)) {
            finish();
            return;
        }
        String estateName = RoomsData.getInstance().getRoomInfo().getEstateName();
        if (!TextUtils.isEmpty(estateName)) {
            // Decorates the estate name, e.g. "Park" becomes "- Park -"; an empty name hides the
            // label with INVISIBLE, which keeps its layout space.
            estateName = "- " + estateName + " -";
            location.setText(estateName);
        } else {
            location.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(deviceInfo.deviceName)) {
            door.setText(deviceInfo.deviceName);
        } else {
            door.setVisibility(View.INVISIBLE);
        }
        videoConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void saveVideoConnectInfo(VideoConnectInfoRes videoConnectInfoRes) {
        // Replaces the current connection info with a fresh object holding only the token, guid,
        // mac and room number from the response; any other fields keep their defaults.
        videoConnectInfo = new VideoConnectInfo();
        videoConnectInfo.clientQiniuToken = videoConnectInfoRes.clientQiniuToken;
        videoConnectInfo.guid = videoConnectInfoRes.guid;
        videoConnectInfo.mac = videoConnectInfoRes.mac;
        videoConnectInfo.roomNumber = videoConnectInfoRes.roomNumber;
    }

    private void videoConnect() {
        // The join outcome is reported asynchronously through listener.onRoomStateChanged, which
        // publishes the audio track on CONNECTED.
        engine.joinRoom(videoConnectInfo.clientQiniuToken);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The password dialog is given this activity as its click listener, so its close
            // button lands here.
            case R.id.close:
                if (passwordDialog != null)
                    passwordDialog.dismiss();
                break;
            case R.id.view_hangup:
                // All three buttons are detached before the request, so repeated taps cannot send
                // another hang-up or open-door request while the first is pending; the request
                // body is videoConnectInfo serialised to JSON.
                hangOff.setOnClickListener(null);
                openDoor.setOnClickListener(null);
                handsFree.setOnClickListener(null);
                keyRepository.videoHandoff(new Gson().toJson(videoConnectInfo), videoHangupCallback);
                break;
            case R.id.view_open:
                // Kept in a field because videoOpendoorCallback finishes or dismisses this same
                // dialog when the request returns.
                myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "正在开门");
                myProgressDialog.show();
                keyRepository.videoOpendoor(new Gson().toJson(videoConnectInfo), videoOpendoorCallback);
                break;
            case R.id.view_hf:
                // A current mode of 0 leads to earpiece mode and any other value to speaker mode,
                // and the icon and label are swapped to the pair for the mode just chosen.
                if (playerManager.getCurrentMode() == 0) {
                    playerManager.changeToEarpieceMode();
                    voiceModeImg.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_voice));
                    voiceModeTxt.setText("免提");
                } else {
                    playerManager.changeToSpeakerMode();
                    voiceModeImg.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_speak));
                    voiceModeTxt.setText("听筒");
                }
                break;
        }
    }

    private void showPasswordDialog() {
        // Both values are parsed as hex strings; the card key must hold at least 12 characters,
        // since its first 12 (6 bytes) are used.
        String mcuMac = deviceInfo.mcuMac;
        String cardKey = deviceInfo.cardKey.substring(0, 12);
        // keyExpireMinute is cast to char as the third totp argument, and the result is
        // zero-padded to 5 digits, e.g. 123 becomes "00123".
        String password = String.format("%05d", DoorKeyHelper.totp(DataUtil.INSTANCE.hexStringToBytes(mcuMac), DataUtil.INSTANCE.hexStringToBytes(cardKey), (char) (int) deviceInfo.keyExpireMinute));
        passwordDialog = DialogHelper.showPasswordDialog(this, password, this);
        passwordDialog.show();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        // Registered through LocalBroadcastManager, so only senders in this process reach the
        // receiver; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter("com.action.hangup");
        intentFilter.addAction("com.action.video");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    //是否拥有视频聊天权限
    @Override
    public void initPermission() {
        String[] permissions = new String[]{
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO
        };
        List<String> mPermissionList = new ArrayList<>();

        // Only permissions not yet granted are requested, and no request is made when both are
        // already held.
        for (String aPermission : permissions) {
            if (ContextCompat.checkSelfPermission(this, aPermission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(aPermission);
            }
        }
        if (!mPermissionList.isEmpty()) {
            String[] permissionArray = new String[mPermissionList.size()];
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(permissionArray), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        // The callback arguments and request code are ignored; both permissions are checked again,
        // and only when both are granted is the audio track rebuilt.
        boolean isAllGranted = PermissionUtils.isGranted(
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO
        );
        if (isAllGranted) {
            localAudioTrack = engine.createTrackInfoBuilder()
                    .setSourceType(QNSourceType.AUDIO)
                    .setBitrate(64 * 1000)
                    .setMaster(true)
                    .create();
            // Republishes only if the room had already connected; otherwise the CONNECTED handler
            // publishes the rebuilt track later.
            if (hasPushAudio) {
                engine.publishTracks(Arrays.asList(localAudioTrack));
            }
        }
    }

    private QNRTCEngineEventListener listener = new QNRTCEngineEventListener() {
        @Override
        public void onRoomStateChanged(QNRoomState qnRoomState) {
            // Only CONNECTED is acted on; other states, RECONNECTED included, publish nothing
            // here.
            switch (qnRoomState) {
                case CONNECTED:
                    hasPushAudio = true;
                    engine.publishTracks(Arrays.asList(localAudioTrack));
                    break;
            }
        }

        @Override
        public void onRemoteUserJoined(String s, String s1) {

        }

        @Override
        public void onRemoteUserLeft(String s) {

        }

        @Override
        public void onRemotePublished(String s, List<QNTrackInfo> list) {

        }

        @Override
        public void onSubscribed(String s, List<QNTrackInfo> list) {
            // For each subscribed video track, binds it to the surface view, resets the countdown
            // to 45 and starts the chronometer; audio tracks need no action here.
            for (QNTrackInfo info : list) {
                if (info.getTrackKind().equals(QNTrackKind.VIDEO)) {
                    engine.setRenderWindow(info, camera);
                    telTime = 45;
                    chronometer.setText("00:" + telTime);
                    // The tick listener overwrites the chronometer's own text with the countdown,
                    // which a chronometer fires about once per second.
                    chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            telTime--;
                            // Values under 10 get a leading zero, e.g. 9 shows "00:09" and 10
                            // shows "00:10".
                            if (telTime < 10) {
                                chronometer.setText("00:" + "0" + telTime);
                            } else {
                                chronometer.setText("00:" + telTime);
                            }
                            // At 0 the chronometer stops ticking and the same hang-up request as
                            // the hang-up button is sent.
                            if (telTime == 0) {
                                chronometer.stop();
                                keyRepository.videoHandoff(new Gson().toJson(videoConnectInfo), videoHangupCallback);
                            }
                        }
                    });
                    chronometer.start();
                }
            }
        }

        @Override
        public void onRemoteUnpublished(String s, List<QNTrackInfo> list) {

        }

        @Override
        public void onRemoteUserMuted(String s, List<QNTrackInfo> list) {

        }

        @Override
        public void onLocalPublished(List<QNTrackInfo> list) {

        }

        @Override
        public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

        }

        @Override
        public void onCreateMergeJobSuccess(String s) {

        }

        @Override
        public void onStatisticsUpdated(QNStatisticsReport qnStatisticsReport) {

        }

        @Override
        public void onKickedOut(String s) {

        }

        @Override
        public void onMessageReceived(QNCustomMessage qnCustomMessage) {

        }

        @Override
        public void onError(int i, String s) {

        }
    };

    /**
     * Success and failure are handled the same way: the call is always treated as ended, the room
     * is left if still connected, and the screen closes 1500 ms after the toast.
     */
    private ResponseCallback<CommonRes> videoHangupCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes data) {
            if (engine != null && (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED)) {
                engine.leaveRoom();
            }
            ToastCenterUtil.toast(DeviceVideoActivity.this, "您已挂断");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }

        @Override
        public void onFail(CommonRes data) {
            if (engine != null && (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED)) {
                engine.leaveRoom();
            }
            ToastCenterUtil.toast(DeviceVideoActivity.this, "您已挂断");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    };

    private ResponseCallback<CommonRes> videoOpendoorCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes data) {
            // Code 0 means the door opened; the progress dialog shows the success text.
            if (data.code == 0) {
                myProgressDialog.finish("开门成功");
            } else if (!DeviceUtil.checkCardKey(deviceInfo)) {
                myProgressDialog.dismiss();
                showFailMsg(data.msg, "鉴权失败");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 800);
            } else if (data.code == 500) {
                // Code 500 with a valid card key shows the server message but keeps the call
                // screen open.
                myProgressDialog.dismiss();
                showFailMsg(data.msg, "鉴权失败");
            } else {
                myProgressDialog.dismiss();
                // When checkTokenExpire reports an expired token it handles the case itself;
                // otherwise the fallback password dialog is shown.
                if (checkTokenExpire(data.code)) {
                    return;
                }
                showPasswordDialog();
            }
        }

        @Override
        public void onFail(CommonRes data) {
            // With no usable server response, a failing card key shows a timeout message and
            // closes the screen, while a valid key falls back to the local password.
            if (!DeviceUtil.checkCardKey(deviceInfo)) {
                myProgressDialog.dismiss();
                showFailMsg("", "开门超时");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 800);
            } else {
                myProgressDialog.dismiss();
                showPasswordDialog();
            }
        }
    };
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "com.action.hangup":
                        PushDeviceInfo pushDeviceInfo = intent.getParcelableExtra("key_push_deviceinfo");
                        // Hang-up pushes for any other call are ignored by comparing the pushed
                        // guid with the current call's guid.
                        if (!TextUtils.equals(pushDeviceInfo.guid, videoConnectInfo.guid)) {
                            return;
                        }
                        ToastCenterUtil.toast(DeviceVideoActivity.this, "对方已挂断");
                        if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                            engine.leaveRoom();
                        }
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                        break;
                    case "com.action.video":
                        // The banner view and its ignore button are looked up once and cached in
                        // videoNewMsg; ignoring only hides the banner and keeps the current call.
                        if (videoNewMsg == null) {
                            videoNewMsg = findViewById(R.id.video_new_view);
                            TextView ignore = findViewById(R.id.video_ignore);
                            ignore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoNewMsg.setVisibility(View.GONE);
                                }
                            });
                        }
                        if (videoNewMsg == null) {
                            videoNewMsg = findViewById(R.id.video_new_view);
                            TextView ignore = findViewById(R.id.video_ignore);
                            ignore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoNewMsg.setVisibility(View.GONE);
                                }
                            });
                        }
                        // This local deviceInfo shadows the field of the same name and holds the
                        // pushed caller, not the current door device.
                        PushDeviceInfo deviceInfo = intent.getParcelableExtra("key_push_deviceinfo");
                        TextView video_msg = findViewById(R.id.video_msg);
                        TextView video_confirm = findViewById(R.id.video_confirm);
                        String msg = "来自";
                        // Builds the caller text from the pushed estate and device names, skipping
                        // empty ones; if the push carries no device info, only the prefix is
                        // shown.
                        if (deviceInfo != null) {
                            if (!TextUtils.isEmpty(deviceInfo.estateName)) {
                                msg = msg + deviceInfo.estateName;
                            }
                            if (!TextUtils.isEmpty(deviceInfo.deviceName)) {
                                msg = msg + deviceInfo.deviceName;
                            }
                            msg = msg + "的呼叫";
                        }
                        video_msg.setText(msg);
                        video_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Accepting the new call leaves the current room first, then
                                // reuses the received intent, with its extras, under a new action
                                // to start another screen before finishing this one.
                                if (engine.getRoomState() == QNRoomState.CONNECTED|| engine.getRoomState() == QNRoomState.RECONNECTED) {
                                    engine.leaveRoom();
                                }
                                intent.setAction("com.renrafen.jjgj.action.msg");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                videoNewMsg.setVisibility(View.GONE);
                                finish();
                            }
                        });
                        videoNewMsg.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };
}
