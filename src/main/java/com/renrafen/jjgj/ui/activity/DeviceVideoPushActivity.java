/*
 * Shows an incoming call from a door device: it reads the pushed device info from the launching
 * intent, plays a ringtone and offers answer, hang up, open door and speaker toggle. Answering
 * asks the server through KeyRepository; on success the RTC engine joins the room with the pushed
 * token, publishes a local audio track once connected, and renders each subscribed video track
 * while a 45-second countdown runs that hangs up at zero. Whether handsFree is visible marks the
 * call as answered, and the hang-up path depends on it. A local broadcast can end the call from
 * the remote side or announce a second incoming call. When opening a card-key door fails, a
 * password computed on the device is shown instead.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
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
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.KeyRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.entity.PushDeviceInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.VideoConnectedRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.DeviceUtil;
import com.renrafen.jjgj.utils.PlayerManager;
import com.renrafen.jjgj.utils.RingtoneUtil;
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

public class DeviceVideoPushActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "DeviceVideoPushActivity";


    private TextView door;
    private TextView location;
    private QNRTCEngine engine;
    private Chronometer chronometer;
    private ImageView pic;
    private View hangOff;
    private View openDoor;
    private View handsFree;//免提
    private View handsOn;//接听
    private ImageView voiceModeImg;
    private TextView voiceModeTxt;
    /**
     * Seconds left on the on-screen countdown; reset to 45 whenever a video track is subscribed
     * and lowered by one per chronometer tick.
     */
    private int telTime = 45;

    private PushDeviceInfo pushDeviceInfo;
    private MyProgressDialog myProgressDialog;
    private KeyRepository keyRepository;
    /**
     * Kept so the close button in the password dialog, routed back through onClick, can dismiss
     * it.
     */
    private Dialog passwordDialog;
    private QNSurfaceView camera;
    private Ringtone defaultRingtone;//铃声
    private PlayerManager playerManager;//声音管理器
    /**
     * Banner for a second incoming call; looked up lazily the first time such a broadcast arrives.
     */
    private View videoNewMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_video_push);
        // Order matters: intView creates the engine and finds the views that initData fills in.
        // The receiver is registered even if an earlier step has already called finish, and
        // onDestroy unregisters it.
        initPermission();
        intView();
        initData();
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ringtone is stopped here too, because leaving the screen any other way would keep it
        // ringing.
        if (defaultRingtone != null) {
            defaultRingtone.stop();
            defaultRingtone = null;
        }
        if (engine != null) {
            // Leaving is only attempted while the room is connected or reconnected, matching the
            // checks used by every hang-up path.
            if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                engine.leaveRoom();
            }
            engine.destroy();
            engine = null;
        }
        if (camera != null) {
            camera.release();
        }
        // Unregistering is wrapped because a failure here should only be logged, not break
        // teardown.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            XLog.e(TAG, "" + e.getMessage());
        }
    }

    private void intView() {
        // The call cannot go ahead without the device info and its RTC room token, so the screen
        // closes before any view is looked up.
        pushDeviceInfo = getIntent().getParcelableExtra("key_push_deviceinfo");
        if (pushDeviceInfo == null || TextUtils.isEmpty(pushDeviceInfo.clientQiniuToken)) {
            finish();
            return;
        }
        pic = findViewById(R.id.pic);
        keyRepository = new KeyRepository();
        door = findViewById(R.id.door);
        location = findViewById(R.id.door_intro);
        camera = findViewById(R.id.camera);
        chronometer = findViewById(R.id.time);

        hangOff = findViewById(R.id.view_hangup);
        openDoor = findViewById(R.id.view_open);
        handsFree = findViewById(R.id.view_hf);
        handsOn = findViewById(R.id.view_hangon);
        voiceModeImg = findViewById(R.id.img_hf);
        voiceModeTxt = findViewById(R.id.txt_hf);

        hangOff.setOnClickListener(this);
        openDoor.setOnClickListener(this);
        handsFree.setOnClickListener(this);
        handsOn.setOnClickListener(this);

        engine = QNRTCEngine.createEngine(getApplicationContext());
        // Auto-subscribe makes the engine subscribe to remote tracks by itself, which is what
        // triggers onSubscribed and starts video rendering.
        engine.setAutoSubscribe(true);
        engine.setEventListener(listener);
        // Audio-only local track at 64 kbps; it is built again in onRequestPermissionsResult once
        // recording is allowed, and published when the room reaches CONNECTED.
        localAudioTrack = engine.createTrackInfoBuilder().setSourceType(QNSourceType.AUDIO).setBitrate(64 * 1000).setMaster(true).create();
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");

        playerManager = PlayerManager.getManager();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new push replaces the current device info and reruns initData, which resets the
        // buttons to the unanswered state and rings again; the engine and room are not reset here.
        pushDeviceInfo = intent.getParcelableExtra("key_push_deviceinfo");
        initData();
    }

    private void initData() {
        // The check is repeated here because onNewIntent replaces pushDeviceInfo and calls
        // initData directly. It comes first, as intView has looked up no views when it fails.
        if (pushDeviceInfo == null || TextUtils.isEmpty(pushDeviceInfo.clientQiniuToken)) {
            finish();
            return;
        }
        // Unanswered state: answer is offered and the speaker toggle is hidden. The hang-up logic
        // in onClick reads this same visibility.
        handsFree.setVisibility(View.INVISIBLE);
        handsOn.setVisibility(View.VISIBLE);
        if (!UserData.getInstance().isLogin()) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(pushDeviceInfo.pic)) {
            ImagManager.loadImg(this, pushDeviceInfo.pic, pic, R.color.colorBlack);
        }
        // Each run of initData fetches a ringtone from RingtoneUtil and starts it; answering,
        // hanging up, opening the door or a subscribed track stops it and nulls the field.
        defaultRingtone = RingtoneUtil.getDefaultRingtone(this, RingtoneManager.TYPE_RINGTONE);//铃声
        defaultRingtone.play();//播放铃声
        if (!TextUtils.isEmpty(pushDeviceInfo.estateName)) {
            // For example, estateName "A" is shown as "- A -".
            String s = "- " + pushDeviceInfo.estateName + " -";
            location.setText(s);
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(pushDeviceInfo.deviceName)) {
            door.setText(pushDeviceInfo.deviceName);
            door.setVisibility(View.VISIBLE);
        } else {
            door.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes ringing on return to the foreground until one of the actions has stopped the
        // ringtone and nulled the field.
        if (defaultRingtone != null) {
            if (!defaultRingtone.isPlaying()) {
                defaultRingtone.play();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (defaultRingtone != null) {
            if (defaultRingtone.isPlaying()) {
                defaultRingtone.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_hangup:
                //挂断
                if (defaultRingtone != null) {
                    defaultRingtone.stop();
                    defaultRingtone = null;
                }
                // Listeners are cleared first so repeated taps cannot send a second hang-up or
                // start another action while the screen closes.
                hangOff.setOnClickListener(null);
                openDoor.setOnClickListener(null);
                handsFree.setOnClickListener(null);
                handsOn.setOnClickListener(null);
                // A visible speaker toggle means the call was answered, so the server is told of
                // the hang-up; otherwise the screen just closes after 1500 ms without a request.
                if (handsFree.getVisibility() == View.VISIBLE) {
                    myProgressDialog.show();
                    keyRepository.videoHandoff(new Gson().toJson(pushDeviceInfo), videoHangupCallback);
                } else {
                    if (myProgressDialog.isShowing()) {
                        myProgressDialog.finish("您已挂断");
                    }
                    myProgressDialog.finish("您已挂断");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                }
                break;
            case R.id.view_hangon:
                //接听
                if (defaultRingtone != null) {
                    defaultRingtone.stop();
                    defaultRingtone = null;
                }
                // The progress dialog stays up until videoConnectCallback finishes or dismisses
                // it.
                myProgressDialog.show();
                keyRepository.videoConnect(new Gson().toJson(pushDeviceInfo), videoConnectCallback);
                break;
            case R.id.view_open:
                //开门
                if (defaultRingtone != null) {
                    defaultRingtone.stop();
                    defaultRingtone = null;
                }
                myProgressDialog.show();
                keyRepository.videoOpendoor(new Gson().toJson(pushDeviceInfo), videoOpendoorCallback);
                break;
            // This id belongs to the password dialog, which gets this activity as its click
            // listener in showPasswordDialog.
            case R.id.close:
                //开门页面关闭按钮
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
                break;
            case R.id.view_hf:
                // From normal mode a tap switches to the earpiece, otherwise to the speaker; the
                // icon and label are swapped in step with the mode.
                if (playerManager.getCurrentMode() == AudioManager.MODE_NORMAL) {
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

    private ResponseCallback<VideoConnectedRes> videoConnectCallback = new ResponseCallback<VideoConnectedRes>() {
        @Override
        public void onSuccess(VideoConnectedRes res) {
            // Code 0 means the server accepted the answer: the room is joined with the pushed
            // token, and swapping the buttons marks the call as answered for the hang-up path.
            if (res.code == 0) {
                myProgressDialog.finish("接听成功");
                engine.joinRoom(pushDeviceInfo.clientQiniuToken);
                playerManager.init(DeviceVideoPushActivity.this);
                handsFree.setVisibility(View.VISIBLE);
                handsOn.setVisibility(View.INVISIBLE);
            } else {
                myProgressDialog.dismiss();
                showFailMsg(res.code, res.msg, "视频连接失败，请退出重试");
            }
        }

        @Override
        public void onFail(CommonRes res) {
            myProgressDialog.dismiss();
            ToastCenterUtil.toast(DeviceVideoPushActivity.this, "视频连接失败，请退出重试");
        }
    };

    private ResponseCallback<CommonRes> videoOpendoorCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes res) {
            // Code 0 means the door opened; other codes take different paths depending on whether
            // the device has a card key.
            if (res.code == 0) {
                myProgressDialog.finish("开门成功");
            } else {
                // Devices without a card key have no password fallback, so the error is shown and
                // the screen closes after 800 ms.
                if (!DeviceUtil.checkCardKey(pushDeviceInfo)) {
                    //不是一卡通
                    myProgressDialog.dismiss();
                    showFailMsg(res.msg, "开门超时");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 800);
                    return;
                }
                // Code 500 shows the authentication message and leaves the screen open, with no
                // password shown.
                if (res.code == 500) {
                    //没鉴权
                    myProgressDialog.dismiss();
                    showFailMsg(res.msg, "鉴权失败");
                    return;
                }
                myProgressDialog.dismiss();
                // When checkTokenExpire returns true, the code has been handled there and the
                // password dialog is skipped.
                if (checkTokenExpire(res.code)) {
                    return;
                }
                showPasswordDialog();
            }
        }

        @Override
        public void onFail(CommonRes res) {
            // A network failure takes the same card-key split as an error code, but without the
            // 500 and token checks, so card-key devices go straight to the password dialog.
            if (!DeviceUtil.checkCardKey(pushDeviceInfo)) {
                //不是一卡通
                myProgressDialog.dismiss();
                showFailMsg("", "开门超时");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 800);
                return;
            }
            myProgressDialog.dismiss();
            showPasswordDialog();
        }
    };

    private ResponseCallback<CommonRes> videoHangupCallback = new ResponseCallback<CommonRes>() {
        // Success and failure behave the same, so the screen closes after 1500 ms even if the
        // server never confirms the hang-up.
        @Override
        public void onSuccess(CommonRes res) {
            if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                engine.leaveRoom();
            }
            myProgressDialog.finish("您已挂断");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }

        @Override
        public void onFail(CommonRes res) {
            if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                engine.leaveRoom();
            }
            myProgressDialog.finish("您已挂断");
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    };

    private void showPasswordDialog() {
        RoomsData.getInstance().getDeviceList();
        String mcuMac = pushDeviceInfo.mcuMac;
        // The first 12 hex characters of the card key, 6 bytes once converted, are used as key
        // material; cardKey must have at least 12 characters or substring throws.
        String cardKey = pushDeviceInfo.cardKey.substring(0, 12);
        // The TOTP result is parsed as an integer and zero-padded to five digits, so "42" becomes
        // "00042"; keyExpireMinute is passed as a char.
        String password = String.format("%05d", Integer.valueOf(DoorKeyHelper.totp(DataUtil.INSTANCE.hexStringToBytes(mcuMac), DataUtil.INSTANCE.hexStringToBytes(cardKey), (char) pushDeviceInfo.keyExpireMinute)));
        // Passing this activity as the listener routes the dialog's close button to the R.id.close
        // case in onClick.
        passwordDialog = DialogHelper.showPasswordDialog(this, password, this);
        passwordDialog.show();
    }

    private QNTrackInfo localAudioTrack;
    /**
     * Set once the room connects, so a permission grant arriving later knows the rebuilt audio
     * track must be published at once.
     */
    private boolean hasPushAudio = false;
    private QNRTCEngineEventListener listener = new QNRTCEngineEventListener() {

        @Override
        public void onLocalPublished(List<QNTrackInfo> list) {

        }

        @Override
        public void onRemotePublished(String s, List<QNTrackInfo> list) {

        }

        @Override
        public void onRemoteUnpublished(String s, List<QNTrackInfo> list) {

        }

        @Override
        public void onSubscribed(String s, List<QNTrackInfo> list) {
            // Media arriving from the remote side stops the ringtone, whether or not it is video.
            if (defaultRingtone != null) {
                defaultRingtone.stop();
                defaultRingtone = null;
            }
            for (QNTrackInfo qnTrackInfo : list) {
                // Each subscribed video track hides the placeholder picture, unmutes remote audio,
                // renders into the camera view and restarts the countdown from 45.
                if (qnTrackInfo.getTrackKind().equals(QNTrackKind.VIDEO)) {
                    //收到视频
                    pic.setVisibility(View.GONE);
                    engine.muteRemoteAudio(false);
                    engine.setRenderWindow(qnTrackInfo, camera);
                    telTime = 45;
                    chronometer.setText("00:45");
                    chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            // The chronometer ticks about once per second. For example, 45 becomes
                            // 44 and shows "00:44", and 9 shows "00:09" through the single-digit
                            // branch.
                            telTime--;
                            if (telTime < 10) {
                                chronometer.setText("00:0" + telTime);
                            } else {
                                chronometer.setText("00:" + telTime);
                            }
                            // At zero the countdown stops and sends the same server hang-up as the
                            // button, so videoHangupCallback leaves the room and closes the
                            // screen.
                            if (telTime == 0) {
                                chronometer.stop();
                                keyRepository.videoHandoff(new Gson().toJson(pushDeviceInfo), videoHangupCallback);
                            }
                        }
                    });
                    chronometer.start();
                }
            }
        }

        @Override
        public void onMessageReceived(QNCustomMessage qnCustomMessage) {

        }

        @Override
        public void onStatisticsUpdated(QNStatisticsReport qnStatisticsReport) {

        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onCreateMergeJobSuccess(String s) {

        }

        @Override
        public void onKickedOut(String s) {

        }

        @Override
        public void onRoomStateChanged(QNRoomState qnRoomState) {
            switch (qnRoomState) {
                case CONNECTED:
                    // The local audio is published on CONNECTED only; RECONNECTED does not publish
                    // again.
                    hasPushAudio = true;
                    engine.publishTracks(Arrays.asList(localAudioTrack));
                    break;
            }
        }

        @Override
        public void onRemoteUserMuted(String s, List<QNTrackInfo> list) {

        }

        @Override
        public void onRemoteUserJoined(String s, String s1) {

        }

        @Override
        public void onRemoteUserLeft(String s) {

        }

        @Override
        public void onAudioRouteChanged(QNAudioDevice qnAudioDevice) {

        }
    };

    private void registerBroadcast() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Local broadcasts stay inside this app: one ends the current call, the other announces
        // another incoming call.
        myIntentFilter.addAction("com.action.hangup");
        myIntentFilter.addAction("com.action.video");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "com.action.hangup":
                    PushDeviceInfo info = intent.getParcelableExtra("key_push_deviceinfo");
                    // Hang-ups for other calls are ignored; only a matching guid ends this one.
                    if (!TextUtils.equals(pushDeviceInfo.guid, info.guid)) {
                        return;
                    }
                    ToastCenterUtil.toast(DeviceVideoPushActivity.this, "对方已挂断");
                    if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                        engine.leaveRoom();
                    }
                    // Unlike the button path, the server is not called here because the remote
                    // side has already hung up.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                    break;
                case "com.action.video":
                    // The banner and its ignore button are set up once; later broadcasts reuse
                    // them and only refresh the text and the confirm action.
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
                    // This local variable shadows the field, so the call on screen keeps its own
                    // device info.
                    PushDeviceInfo pushDeviceInfo
                            = intent.getParcelableExtra("key_push_deviceinfo");
                    TextView msg = findViewById(R.id.video_msg);
                    TextView confirm = findViewById(R.id.video_confirm);
                    // For example, estate "E" and device "D" give "来自ED的呼叫"; with no device info
                    // the text stays "来自".
                    String msgStr = "来自";
                    if (pushDeviceInfo != null) {
                        if (!TextUtils.isEmpty(pushDeviceInfo.estateName)) {
                            msgStr += pushDeviceInfo.estateName;
                        }
                        if (!TextUtils.isEmpty(pushDeviceInfo.deviceName)) {
                            msgStr += pushDeviceInfo.deviceName;
                        }
                        msgStr += "的呼叫";
                    }
                    msg.setText(msgStr);
                    confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (engine.getRoomState() == QNRoomState.CONNECTED || engine.getRoomState() == QNRoomState.RECONNECTED) {
                                engine.leaveRoom();
                            }
                            // Confirming leaves the current room, resends the received intent with
                            // its extras under a new action with clear-top and new-task flags, and
                            // closes this screen.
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
    };

    @Override
    public void initPermission() {
        // Both permissions are needed before the local audio track can capture the microphone.
        String permission[] = {
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.RECORD_AUDIO,
        };

        List<String> permissionList = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            // Only permissions not yet granted are collected, so nothing is requested when both
            // are already held.
            if (ContextCompat.checkSelfPermission(this, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission[i]);
            }
        }

        String[] newPermissions = new String[permissionList.size()];
        if (!permissionList.isEmpty()) {
            // Request code 123; onRequestPermissionsResult does not check it and looks at the
            // granted state directly.
            ActivityCompat.requestPermissions(this, permissionList.toArray(newPermissions), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once both are granted, the audio track is rebuilt; it is published at once only if the
        // room has already connected, and otherwise onRoomStateChanged publishes it.
        if (PermissionUtils.isGranted(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO)) {
            localAudioTrack = engine.createTrackInfoBuilder().setSourceType(QNSourceType.AUDIO).setBitrate(64 * 1000).setMaster(true).create();
            if (hasPushAudio) {
                engine.publishTracks(Arrays.asList(localAudioTrack));
            }
        }
    }
}
