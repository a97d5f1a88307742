/*
 * Shows the signed-in user's profile and lets the user edit it field by field, starting from the
 * UserInfo object cached in the UserData singleton. onCreate binds the views and listeners,
 * registers a local broadcast receiver, and then renders the cached profile or requests it when
 * none is cached. Each text, list or date edit changes the shared UserInfo and sends the whole
 * object as JSON through UserRepository.updateUserInfo. Photo edits go through a bottom dialog,
 * the camera or the gallery, onActivityResult and an upload, and the returned URL is then saved
 * into the profile. WeChat binding sends an auth request, and onResume sends a wx_code extra, when
 * one is present, to the bind call.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.UserData;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.CommonTask;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.UserInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.tools.ParamsTool;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.FileChooseUtil;
import com.renrafen.jjgj.utils.FileUtils;
import com.renrafen.jjgj.utils.ImageUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.renrafen.jjgj.widget.datepicker.CustomDatePicker;
import com.renrafen.jjgj.widget.datepicker.DateFormatUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.xutils.view.annotation.ContentView;

/**
 * The layout comes from the ContentView annotation, and onCreate itself never calls
 * setContentView.
 */
@org.xutils.view.annotation.ContentView(R.layout.activity_person_info)
public class UserInfoActivity extends XUtilsBaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";
    /**
     * The list index becomes the stored sex code as position + 1, so this order must match the 1/2
     * codes that updateUserInfo maps back to labels.
     */
    private static String[] sexData = new String[]{"男", "女"};
    /**
     * Twelve entries, and the chosen string itself is stored in userInfo.constellation, not its
     * index.
     */
    private static String[] constellationData = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"
            , "水瓶座", "双鱼座"};
    /**
     * The bottom dialog is shared by the avatar row and the face row, and its buttons come back to
     * this activity's onClick as take_pic, select_pic, check_pic and cancel_bt.
     */
    private android.app.Dialog dialog;
    private static final int TYPE_HEAD = 1; //头像
    private static final int TYPE_FACE = 2; //面部识别
    /**
     * Set each time the bottom dialog opens and read later by check_pic and by the upload callback
     * to pick portraitUrl or headPic; it stays -1 until the dialog first opens.
     */
    private int buttonType = -1;
    /**
     * takePicture sets this to the camera output file before the camera starts, and the
     * REQUEST_CAMERA result replaces it with the compressed file's path.
     */
    private String headImgPath;

    /**
     * onActivityResult uses REQUEST_CHOOSEFILE and REQUEST_CAMERA to choose between the gallery
     * branch and the camera branch.
     */
    private static final int REQUEST_CHOOSEFILE = 16;
    private static final int REQUEST_CAMERA = 17;
    private static final int REQUEST_CAMERA_FACE = 18;

    /**
     * Shared by the sex and constellation lists, and each list listener dismisses it after a pick.
     */
    private android.app.Dialog itemChooseDialog;
    /**
     * Shared by the nickname, phone, signature and car-number editors, and their listeners read
     * the EditText from whichever dialog is current.
     */
    private android.app.Dialog singlInputDialog;
    private CustomDatePicker datePicker;
    private String wxCode;

    private UserRepository userRepository;
    private MyProgressDialog myProgressDialog;
    /**
     * Created anew by each wxBind call.
     */
    private IWXAPI api; //微信服务

    /**
     * Clickable row containers, and onClick dispatches on their ids.
     */
    private View infoHead; //头像
    private View infoName; //姓名
    private View infoPhone; //手机号码
    private View infoSex; //性别
    private View infoBirthday; //生日
    private View infoConstellation; //星座
    private View infoSign; //签名
    private View infoFace; //面部识别
    private View infoCarNumber; //车牌号码
    private View infoWechat; //微信

    /**
     * Value labels inside the rows, filled by updateUserInfo and by the edit listeners.
     */
    private ImageView head;
    private TextView name;
    private TextView phone;
    private TextView sex;
    private TextView birthday;
    private TextView constellation;
    private TextView sign;
    private TextView face;
    private TextView carNumber;
    private TextView wechat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("个人信息");
        // Views must be bound before initData, because updateUserInfo writes straight into the
        // labels.
        intiView();
        // The receiver is registered before initData, so a profile-update broadcast that arrives
        // during the fetch initData may start is still handled here.
        registerBroadcast();

        initData();
    }

    /**
     * Binds the views, installs listeners, and builds the date picker, the repository and the
     * progress dialog; the picker callback uses userRepository, which is assigned further down,
     * but the callback can only run after a date is picked.
     */
    private void intiView() {
        infoHead = findViewById(R.id.info_head);
        infoName = findViewById(R.id.info_name);
        infoPhone = findViewById(R.id.info_phone);
        infoSex = findViewById(R.id.info_sex);
        infoBirthday = findViewById(R.id.info_birthday);
        infoConstellation = findViewById(R.id.info_constellation);
        infoSign = findViewById(R.id.info_sign);
        infoFace = findViewById(R.id.info_face);
        infoCarNumber = findViewById(R.id.info_car_number);
        infoWechat = findViewById(R.id.info_wechat);

        head = findViewById(R.id.head_img);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        sex = findViewById(R.id.sex);
        birthday = findViewById(R.id.birthday);
        constellation = findViewById(R.id.constellation);
        sign = findViewById(R.id.sign);
        face = findViewById(R.id.face);
        carNumber = findViewById(R.id.car_number);
        wechat = findViewById(R.id.wechat);

        infoHead.setOnClickListener(this);
        infoName.setOnClickListener(this);
        infoPhone.setOnClickListener(this);
        infoSex.setOnClickListener(this);
        infoBirthday.setOnClickListener(this);
        infoConstellation.setOnClickListener(this);
        infoSign.setOnClickListener(this);
        infoFace.setOnClickListener(this);
        infoCarNumber.setOnClickListener(this);
        infoWechat.setOnClickListener(this);


        // start and end become the picker's bounds, from 1970-01-02 up to the moment the screen
        // was created.
        long start = DateFormatUtils.str2Long("1970-01-02", false);
        long end = System.currentTimeMillis();
        datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The picked date is written to the label first and then copied from the label
                // into userInfo.birthday, so the stored value has the same format as the text
                // shown.
                birthday.setText(DateFormatUtils.long2Str(timestamp, false));

                UserInfo userInfo = UserData.getInstance().getUserInfo();
                if (userInfo != null) {
                    userInfo.birthday = birthday.getText().toString();
                    // The save is sent with a null callback, so its outcome is not reported on
                    // screen.
                    userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
                }
            }
        }, start, end);
        datePicker.setCancelable(false);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);

        userRepository = new UserRepository();

        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");
    }

    private void registerBroadcast() {
        // This action string must match the case in broadcastReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter("com.action.update.userinfo");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

    }

    private void initData() {
        // With no cached profile this starts a fetch; otherwise the cached data is shown at once.
        if (UserData.getInstance().getUserInfo() == null) {
            CommonTask.requestUserInfo();
        } else {
            updateUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not only the first. The wx_code extra is removed once read,
        // so the bind request is sent only once.
        Intent intent = getIntent();
        wxCode = intent.getStringExtra("wx_code");
        if (!TextUtils.isEmpty(wxCode)) {
            intent.removeExtra("wx_code");
            // wxBindCallback ends this progress dialog with finish on success, or with dismiss
            // otherwise.
            myProgressDialog.show();
            userRepository.wxBind(wxCode, wxBindCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker gets its own teardown, and unregistering is wrapped so that any exception is
        // only logged.
        datePicker.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            XLog.e(TAG, "" + e.getMessage());
        }
    }


    /**
     * Copies the cached profile into the labels. Avatar, nickname, WeChat name, phone and car
     * number are written only when non-empty, so an empty field keeps whatever the label showed
     * before; sex, birthday, constellation, signature and face always get either a value or a
     * placeholder.
     */
    private void updateUserInfo() {
        UserInfo userInfo = UserData.getInstance().getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.portraitUrl)) {
                // The avatar URL gets the small-size suffix before it is loaded as a circle image,
                // and default_head is passed as the placeholder.
                String url = ParamsTool.addSuffixHeadSmall(userInfo.portraitUrl);
                ImagManager.loadCircleImg(this, url, head, R.mipmap.default_head);
            }

            if (!TextUtils.isEmpty(userInfo.nickname)) {
                name.setText(userInfo.nickname);
            }

            if (!TextUtils.isEmpty(userInfo.wxNickname)) {
                wechat.setText(userInfo.wxNickname);
            }

            if (!TextUtils.isEmpty(userInfo.mobile)) {
                phone.setText(userInfo.mobile);
            }

            //1 男, 2女
            if (userInfo.sex == null || userInfo.sex == 0) {
                sex.setText("未选择");
            } else if (userInfo.sex == 1) {
                sex.setText("男");
            } else if (userInfo.sex == 2) {
                sex.setText("女");
            }

            //生日
            if (TextUtils.isEmpty(userInfo.birthday) || userInfo.birthday.length() < 10) {
                birthday.setText("未选择");
            } else {
                try {
                    String substring = userInfo.birthday.substring(0, 10);
                    birthday.setText(substring);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //星座
            if (!TextUtils.isEmpty(userInfo.constellation)) {
                constellation.setText(userInfo.constellation);
            } else {
                constellation.setText("未选择");
            }

            //签名
            if (!TextUtils.isEmpty(userInfo.signature)) {
                sign.setText(userInfo.signature);
            } else {
                sign.setText("无");
            }

            //面部识别
            if (TextUtils.isEmpty(userInfo.headPic)) {
                face.setText("未上传");
            } else {
                face.setText("已上传");
            }

            if (!TextUtils.isEmpty(userInfo.carNo)) {
                carNumber.setText(userInfo.carNo);
            }

        }

    }


    @Override
    public void onClick(View v) {
        // Handles both the profile rows and the buttons of the bottom dialog, because the dialog
        // is built with this activity as its listener.
        int id = v.getId();
        switch (id) {
            case R.id.info_head:
                // buttonType records which row opened the shared dialog, so the later upload or
                // view action knows its target.
                dialog = DialogHelper.bottomDialog(this, "拍照", "相册", "查看", this);
                buttonType = TYPE_HEAD;
                break;
            case R.id.info_name:
                // Any open editor is dismissed before a new one replaces singlInputDialog, so the
                // listeners always see the dialog on screen.
                if (singlInputDialog != null && singlInputDialog.isShowing()) {
                    singlInputDialog.dismiss();
                }
                singlInputDialog = DialogHelper.showCommonAlert(this, "昵称", name.getText().toString(), "请输入昵称", nameOnClickListener);
                break;
            case R.id.info_phone:
                if (singlInputDialog != null && singlInputDialog.isShowing()) {
                    singlInputDialog.dismiss();
                }
                singlInputDialog = DialogHelper.showCommonAlert(this, "手机号码", phone.getText().toString(), "请输入手机号码", phoneOnClickListener);
                break;
            case R.id.info_sex:
                if (itemChooseDialog != null && itemChooseDialog.isShowing()) {
                    itemChooseDialog.dismiss();
                }
                itemChooseDialog = DialogHelper.showListChooseDialog(this, sexData, sexListOnItemClickListener);
                break;
            case R.id.info_birthday:
                // An empty label or the placeholder makes "1990-01-01" the picker's start date;
                // after one pick, the label holds the picked date, and the next opening starts
                // from it.
                String time = birthday.getText().toString();
                if (TextUtils.isEmpty(time) || TextUtils.equals("未选择", time)) {
                    time = "1990-01-01";
                }
                datePicker.show(time);
                break;
            case R.id.info_constellation:
                if (itemChooseDialog != null && itemChooseDialog.isShowing()) {
                    itemChooseDialog.dismiss();
                }
                itemChooseDialog = DialogHelper.showListChooseDialog(this, constellationData, constellationListOnItemClickListener);
                break;
            case R.id.info_sign:
                if (singlInputDialog != null && singlInputDialog.isShowing()) {
                    singlInputDialog.dismiss();
                }
                singlInputDialog = DialogHelper.showCommonAlert(this, "签名", sign.getText().toString(), "请输入签名", signOnClickListener);
                break;
            case R.id.info_face:
                dialog = DialogHelper.bottomDialog(this, "拍照", "相册", "查看", this);
                buttonType = TYPE_FACE;
                break;
            case R.id.info_car_number:
                if (singlInputDialog != null && singlInputDialog.isShowing()) {
                    singlInputDialog.dismiss();
                }
                singlInputDialog = DialogHelper.showCommonAlert(this, "车牌", carNumber.getText().toString(), "请输入车牌", carNumnClickListener);
                break;
            case R.id.info_wechat:
                // A non-empty WeChat label counts as already bound, and that label is filled only
                // from userInfo.wxNickname.
                if (!TextUtils.isEmpty(wechat.getText().toString())) {
                    ToastCenterUtil.toast(this, "请勿重复绑定");
                    return;
                }
                wxBind();
                break;
            case R.id.take_pic:
                if (dialog != null) {
                    dialog.dismiss();
                }

                String[] permissionsCamera = {Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Both camera and storage write access are required; if they are denied, nothing
                // happens and no message is shown.
                if (!PermissionUtils.isGranted(permissionsCamera)) {
                    PermissionUtils
                            .permission(permissionsCamera)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    takePicture();
                                }

                                @Override
                                public void onDenied() {

                                }

                            })
                            .request();
                } else {
                    takePicture();
                }

                break;
            case R.id.select_pic:
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The gallery needs only storage write access, and the system content picker
                // returns the chosen image under REQUEST_CHOOSEFILE.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionUtils.isGranted(permissions)) {
                    PermissionUtils
                            .permission(permissions)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(intent, REQUEST_CHOOSEFILE);
                                }

                                @Override
                                public void onDenied() {

                                }

                            })
                            .request();
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, REQUEST_CHOOSEFILE);
                }

                break;
            case R.id.cancel_bt:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.check_pic:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Shows the face image or the avatar, depending on buttonType, or a toast when
                // that URL is empty; with buttonType still -1 neither branch runs.
                UserInfo userInfo = UserData.getInstance().getUserInfo();
                if (userInfo != null) {
                    if (buttonType == TYPE_FACE) {
                        if (!TextUtils.isEmpty(userInfo.headPic)) {
                            DialogHelper.showHeadAlert(this, userInfo.headPic);
                        } else {
                            ToastCenterUtil.toast(this, "暂无头像，请先上传");
                        }
                    } else if (buttonType == TYPE_HEAD) {
                        if (!TextUtils.isEmpty(userInfo.portraitUrl)) {
                            DialogHelper.showHeadAlert(this, userInfo.portraitUrl);
                        } else {
                            ToastCenterUtil.toast(this, "暂无头像，请先上传");
                        }
                    }
                }
                break;
            default:
                break;

        }

    }

    /**
     * Registers the app id, sends a WeChat auth request with scope snsapi_userinfo, and then
     * closes this activity; without WeChat installed it only shows a toast and the screen stays
     * open.
     */
    public void wxBind() {
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);

        // send oauth request
        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            api.sendReq(req);
            finish();
        } else {
            ToastCenterUtil.toast(this, "用户未安装微信");
        }
    }

    /**
     * Always writes to the same images/head.jpg under the app root, so every capture overwrites
     * the previous one, and the path is kept in headImgPath for onActivityResult.
     */
    public void takePicture() {
        String root = FileUtils.getRootDir(this);
        String path = root + File.separator + "images" + File.separator;
        Log.i(TAG, "path: " + path);
        File out = new File(path, "head.jpg");
        // Creates the images directory on first use so that the camera has a place to write the
        // file.
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        headImgPath = out.getAbsolutePath();

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(this, "com.renrafen.jjgj.provider", out);
        } else {
            uri = Uri.fromFile(out);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image into that file, which is why the
        // REQUEST_CAMERA branch reads headImgPath and not the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    // ===================== Listener ======================

    private AdapterView.OnItemClickListener sexListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String choice = sexData[position];
            sex.setText(choice);

            UserInfo userInfo = UserData.getInstance().getUserInfo();
            if (userInfo != null) {
                // Position 0 gives sex 1 and position 1 gives sex 2, matching the mapping in
                // updateUserInfo.
                userInfo.sex = position + 1;
                userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
            }
            itemChooseDialog.dismiss();
        }
    };

    /**
     * Same flow as the sex list, but the chosen name string is saved as it is.
     */
    private AdapterView.OnItemClickListener constellationListOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String choice = constellationData[position];
            constellation.setText(choice);

            UserInfo userInfo = UserData.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.constellation = choice;
                userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
            }
            itemChooseDialog.dismiss();
        }
    };

    /**
     * On confirm, an empty entry only raises a toast and keeps the old signature; the dialog is
     * dismissed either way, and cancel just dismisses it.
     */
    private View.OnClickListener signOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.button_confirm:
                    // findViewById runs on the current singlInputDialog, which onClick replaced
                    // just before this listener was attached.
                    EditText content = (EditText) singlInputDialog.findViewById(R.id.content);
                    if (content == null || TextUtils.isEmpty(content.getText().toString())) {
                        ToastCenterUtil.toast(UserInfoActivity.this, "请输入签名");
                    } else {
                        String newSign = content.getText().toString();
                        sign.setText(newSign);

                        UserInfo userInfo = UserData.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.signature = newSign;
                            userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
                        }
                    }
                    singlInputDialog.dismiss();
                    break;
                case R.id.button_cancel:
                    singlInputDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same confirm and cancel flow as the signature editor, but it writes userInfo.carNo and the
     * car-number label; the text is stored exactly as typed.
     */
    private View.OnClickListener carNumnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.button_confirm:
                    EditText content = (EditText) singlInputDialog.findViewById(R.id.content);
                    if (content == null || TextUtils.isEmpty(content.getText().toString())) {
                        ToastCenterUtil.toast(UserInfoActivity.this, "请输入车牌");
                    } else {
                        String newSign = content.getText().toString();
                        carNumber.setText(newSign);

                        UserInfo userInfo = UserData.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.carNo = newSign;
                            userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
                        }
                    }
                    singlInputDialog.dismiss();
                    break;
                case R.id.button_cancel:
                    singlInputDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes userInfo.nickname; an empty entry leaves the old nickname and only shows a toast.
     */
    private View.OnClickListener nameOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.button_confirm:
                    EditText content = (EditText) singlInputDialog.findViewById(R.id.content);
                    if (content == null || TextUtils.isEmpty(content.getText().toString())) {
                        ToastCenterUtil.toast(UserInfoActivity.this, "请输入昵称");
                    } else {
                        String newName = content.getText().toString();
                        name.setText(newName);

                        UserInfo userInfo = UserData.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.nickname = newName;
                            userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
                        }
                    }
                    singlInputDialog.dismiss();
                    break;
                case R.id.button_cancel:
                    singlInputDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes userInfo.mobile from the text exactly as typed, and an empty entry only shows a
     * toast.
     */
    private View.OnClickListener phoneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.button_confirm:
                    EditText content = (EditText) singlInputDialog.findViewById(R.id.content);
                    if (content == null || TextUtils.isEmpty(content.getText().toString())) {
                        ToastCenterUtil.toast(UserInfoActivity.this, "请输入手机号码");
                    } else {
                        String newName = content.getText().toString();
                        phone.setText(newName);

                        UserInfo userInfo = UserData.getInstance().getUserInfo();
                        if (userInfo != null) {
                            userInfo.mobile = newName;
                            userRepository.updateUserInfo(new Gson().toJson(userInfo), null);
                        }
                    }
                    singlInputDialog.dismiss();
                    break;
                case R.id.button_cancel:
                    singlInputDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any result other than RESULT_OK, for any request code, ends in the same retry toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CHOOSEFILE) {
                // The gallery Uri is turned into a file path, compressed, and the compressed copy
                // is uploaded.
                Uri uri = data.getData();
                String chooseFilePath = FileChooseUtil.getInstance(this).getChooseFileResultPath(uri);
                String compressPath = ImageUtil.compress(chooseFilePath);
                Log.d(TAG, "chooseFilePath：" + compressPath);
                commonProgressDialog.show();
                userRepository.uploadUserHead(compressPath, uploadHeadCallback);

            } else if (requestCode == REQUEST_CAMERA) {
                // The camera file is compressed, and headImgPath then points to the compressed
                // copy that gets uploaded.
                headImgPath = ImageUtil.compress(headImgPath);
                Log.i(TAG, "headImgPath：" + headImgPath);
                commonProgressDialog.show();

                userRepository.uploadUserHead(headImgPath, uploadHeadCallback);
            }
        } else {
            ToastCenterUtil.toast(this, "请重试");
        }


    }


    /**
     * Runs in two stages: the file upload returns a URL, and saveCallback then reports the profile
     * save that stores that URL. The progress dialog is dismissed after the upload and shown again
     * for the save.
     */
    private ResponseCallback<UserInfoFileRes> uploadHeadCallback = new ResponseCallback<UserInfoFileRes>() {
        @Override
        public void onSuccess(UserInfoFileRes data) {
            if (data.code == 0) {
                //上传成功
                if (commonProgressDialog.isShowing()) {
                    commonProgressDialog.dismiss();
                }
                ToastCenterUtil.toast(UserInfoActivity.this, "已上传成功");
                ResponseCallback<CommonRes> saveCallback = new ResponseCallback<CommonRes>() {
                    @Override
                    public void onSuccess(CommonRes data) {
                        // Code 0 ends with a success message; otherwise, unless checkTokenExpire
                        // reports true, the profile is fetched again and the server's msg is
                        // shown.
                        if (data.code == 0) {
                            commonProgressDialog.finish("保存成功");
                        } else {
                            commonProgressDialog.dismiss();
                            if (!checkTokenExpire(data.code)) {
                                CommonTask.requestUserInfo();
                                ToastCenterUtil.toast(UserInfoActivity.this, data.msg);
                            }
                        }

                    }

                    @Override
                    public void onFail(CommonRes data) {
                        commonProgressDialog.dismiss();
                        networkErrorDialog.show();
                        networkErrorDialog.finish(1500);
                    }
                };

                // Only TYPE_HEAD takes the avatar branch, and every other buttonType value takes
                // the face branch.
                if (buttonType == TYPE_HEAD) {
                    //更新本地头像
                    commonProgressDialog.show();
                    // The new avatar is loaded from the full uploaded URL, without the small-size
                    // suffix that updateUserInfo adds.
                    ImagManager.loadCircleImg(UserInfoActivity.this, data.url, head, R.mipmap.default_head);

                    //更新用户头像信息
                    UserInfo userInfo = UserData.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.portraitUrl = data.url;
                        userRepository.updateUserInfo(new Gson().toJson(userInfo), saveCallback);
                    } else {
                        // With no cached profile there is nothing to save, so the progress dialog
                        // just closes.
                        commonProgressDialog.dismiss();
                    }
                } else {
                    //面部识别
                    commonProgressDialog.show();
                    // The face label changes at once, before the save finishes.
                    face.setText("已上传");

                    //更新用户面部信息
                    UserInfo userInfo = UserData.getInstance().getUserInfo();
                    if (userInfo != null) {
                        userInfo.headPic = data.url;
                        userRepository.updateUserInfo(new Gson().toJson(userInfo), saveCallback);
                    } else {
                        commonProgressDialog.dismiss();
                    }
                }


            } else {
                // A non-zero upload code closes the progress dialog, shows a retry toast and
                // passes the code to checkTokenExpire.
                if (commonProgressDialog.isShowing()) {
                    commonProgressDialog.dismiss();
                }
                ToastCenterUtil.toast(UserInfoActivity.this, "请稍后重试");
                checkTokenExpire(data.code);
            }
        }

        @Override
        public void onFail(CommonRes data) {
            if (commonProgressDialog.isShowing()) {
                commonProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(UserInfoActivity.this, "请稍后重试");
        }
    };

    /**
     * Ends the WeChat bind started in onResume: code 0 finishes the progress dialog with a success
     * message, and any other code or a failure dismisses it and shows a failure message.
     */
    ResponseCallback<CommonRes> wxBindCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes data) {
            if (data.code == 0) {
                myProgressDialog.finish("绑定成功");
            } else {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                showFailMsg(data.code, data.msg,"绑定失败");
            }
        }

        @Override
        public void onFail(CommonRes data) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            showFailMsg("","绑定失败");
        }
    };

    /**
     * Re-renders the labels from the cached profile whenever the update action is broadcast
     * locally.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards the switch, because switching on a null String throws NullPointerException.
            if (intent == null || intent.getAction() == null) return;
            String action = intent.getAction();
            switch (action) {
                case "com.action.update.userinfo": {
                    updateUserInfo();
                    break;
                }
                default:
                    break;
            }
        }
    };

}
