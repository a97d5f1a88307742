/*
 * Loads one access authorization by its household id, shows it in an editable form, and sends an
 * update or a deletion through DoorGuardRepository. Creation wires up the views, the expiry date
 * picker and the repositories, then fetches the detail; a successful fetch fills the form and
 * stores the detail that save needs. One click handler serves both the form and a bottom dialog
 * for the face photo, which leads to the camera or a gallery pick, then to compression and upload
 * through UserRepository. These steps share customerType, buttonType and headImgPath; headImgPath
 * moves from a local file path to the URL returned by an upload.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.AccessManagerInfo;
import com.renrafen.jjgj.net.entity.AccessManagerInfoDetail;
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.AuthInfoDeleteReq;
import com.renrafen.jjgj.net.req.AuthInfoUpdateReq;
import com.renrafen.jjgj.net.res.AuthDetailRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.FileChooseUtil;
import com.renrafen.jjgj.utils.FileUtils;
import com.renrafen.jjgj.utils.ImageUtil;
import com.renrafen.jjgj.utils.StringUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;
import com.renrafen.jjgj.widget.datepicker.CustomDatePicker;
import com.renrafen.jjgj.widget.datepicker.DateFormatUtils;

import java.io.File;
import java.text.ParseException;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Edit screen for a single authorization, opened with an AccessManagerInfo under the intent extra
 * key_access.
 */
@ContentView(R.layout.activity_edit_auth)
public class AuthEditActivity extends XUtilsBaseActivity implements View.OnClickListener {

    private static final String TAG = "AuthEditActivity";
    private EditText name;  //姓名
    private EditText phone; //电话
    private EditText card;  //身份证号码
    private TextView expireDate;
    private TextView family;    //家人
    private TextView render;    //租客
    private View expireDateView;
    private View faceView;
    private TextView face;
    private ImageView head;
    private Button saveBtn;

    /**
     * Read from the key_access extra; its houseHoldId drives both the detail request and delete.
     */
    private AccessManagerInfo accessManagerInfo;
    /**
     * Stays null until getAuthDetail returns code 0; save uses its houseHoldId as the update
     * target and refuses to send while it is null.
     */
    private AccessManagerInfoDetail accessManagerInfoDetail;
    /**
     * 2 selects the family option and 4 the render option; it stays 2 when the loaded detail
     * carries neither value.
     */
    private int customerType = 2;

    private DoorGuardRepository doorGuardRepository;
    private UserRepository userRepository;

    private MyProgressDialog myProgressDialog;

    private Dialog dialog;
    /**
     * The only value assigned to buttonType in this activity; the dialog actions check it before
     * acting.
     */
    private static final int TYPE_FACE = 3; //修改头像
    //当前点击的按钮类型
    private int buttonType = -1;
    /**
     * Built in intiView with a range fixed at that moment, and released in onDestroy.
     */
    private CustomDatePicker datePicker;

    private static final int REQUEST_CHOOSEFILE = 0x10;
    private static final int REQUEST_CAMERE_FACE = 0x13;//人脸
    /**
     * Holds the stored or uploaded picture URL, or a local file path between capture and upload;
     * save sends it only when it is an http URL.
     */
    private String headImgPath;

    @ViewInject(R.id.card_view)
    private RelativeLayout card_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("编辑授权");
        // intiView must run before initData, because initData calls doorGuardRepository, which
        // intiView creates.
        intiView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        accessManagerInfo = intent.getParcelableExtra("key_access");
        // Without the extra or its id nothing is fetched, so the form stays empty and
        // accessManagerInfoDetail stays null, which blocks save at its last check.
        if (accessManagerInfo != null && accessManagerInfo.houseHoldId != null) {
            doorGuardRepository.getAuthDetail(accessManagerInfo.houseHoldId, new ResponseCallback<AuthDetailRes>() {
                @Override
                public void onSuccess(AuthDetailRes authDetailRes) {
                    if (authDetailRes.code == 0) {
                        accessManagerInfoDetail = authDetailRes.info;
                        updateAuthInfo();
                    } else {
                        // Non-zero codes are handed to checkTokenExpire from the base activity.
                        checkTokenExpire(authDetailRes.code);
                    }
                }

                @Override
                public void onFail(CommonRes commonRes) {

                }
            });
        }
    }

    private void intiView() {
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        card = findViewById(R.id.card);
        family = findViewById(R.id.family);
        render = findViewById(R.id.render);
        expireDateView = findViewById(R.id.auth_expire_date);
        expireDate = findViewById(R.id.date);
        faceView = findViewById(R.id.face_view);
        head = findViewById(R.id.head_img);
        face = findViewById(R.id.head_upload);
        saveBtn = findViewById(R.id.button_save);

        setBackListener();

        setHeaderRightListener("删除", R.color.colorPrimary, view -> {
            delete();
        });
        family.setOnClickListener(this);
        render.setOnClickListener(this);
        expireDateView.setOnClickListener(this);
        faceView.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        //时间选择
        long min = System.currentTimeMillis();
        // The default upper bound is five years ahead: 1000*60*60*24*365*5 = 157,680,000,000 ms.
        // The l suffixes keep the product in long, because one year alone (31,536,000,000 ms) is
        // already beyond int.
        long max = min + (1000l * 60l * 60l * 24l * 365l * 5l);

        // When the current room is a RoomDetail with an expiry, that expiry replaces the five-year
        // bound, so an authorization cannot outlast the room's own.
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        if (houseHolderInfo != null && houseHolderInfo instanceof RoomDetail) {
            RoomDetail roomDetail = (RoomDetail) houseHolderInfo;
            if (!StringUtils.isTrimEmpty(roomDetail.expireDate)) {
                try {
                    Date maxDate = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(roomDetail.expireDate);
                    if (maxDate != null) {
                        max = maxDate.getTime();
                        // If the room has already expired, min is pulled down to max so the range
                        // is not inverted, and the picker is left with that single instant.
                        if (max < min) {
                            min = max;
                        }
                    }
                } catch (ParseException e) {
                    // On a parse failure the five-year bound stays in place.
                    e.printStackTrace();
                }
            }
        }

        // min and max are captured once here; later changes to the room info do not reach the
        // picker.
        datePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                expireDate.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, min, max);

        datePicker.setCancelable(false);//不可取消对话框
        datePicker.setCanShowPreciseTime(false);//不显示时和分
        datePicker.setScrollLoop(false);//不滚动循环
        datePicker.setCanShowAnim(false);//不显示动画

        // Created after the picker but still inside intiView, so both repositories exist before
        // initData and any click handler uses them.
        userRepository = new UserRepository();
        doorGuardRepository = new DoorGuardRepository();
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the picker release its own resources when the activity goes away.
        datePicker.onDestroy();
    }

    private void updateAuthInfo() {
        // Only non-empty values overwrite the form, so a field the server left empty keeps
        // whatever the views already hold.
        if (!TextUtils.isEmpty(accessManagerInfoDetail.name)) {
            name.setText(accessManagerInfoDetail.name);
        }
        if (!TextUtils.isEmpty(accessManagerInfoDetail.mobile)) {
            phone.setText(accessManagerInfoDetail.mobile);
        }
        // Any customerType other than 2 or 4 leaves both customerType and the drawables as they
        // were, so the family option stays the default.
        if (accessManagerInfoDetail.customerType != null) {
            if (accessManagerInfoDetail.customerType == 2) {
                customerType = 2;
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
            } else if (accessManagerInfoDetail.customerType == 4) {
                customerType = 4;
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
            }
        }
        if (!TextUtils.isEmpty(accessManagerInfoDetail.expireDate)) {
            expireDate.setText(accessManagerInfoDetail.expireDate);
        }
        if (!TextUtils.isEmpty(accessManagerInfoDetail.identityCode)) {
            this.card.setText(accessManagerInfoDetail.identityCode);
        }
        // Keeping the stored picture in headImgPath lets a save without a new photo resend it,
        // provided it is an http URL.
        if (!TextUtils.isEmpty(accessManagerInfoDetail.headerPic)) {
            headImgPath = accessManagerInfoDetail.headerPic;
            face.setText("已上传");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_expire_date:
                // An empty expiry opens the picker at 1990-01-01; with min at the current time,
                // that date lies below the picker's range.
                String date_old = expireDate.getText().toString();
                if (TextUtils.isEmpty(date_old)) {
                    date_old = "1990-01-01";
                }
                datePicker.show(date_old);
                break;
            case R.id.family:
                // The two options work as a pair: choosing one sets customerType and swaps the
                // selected and unselected drawables on both views.
                customerType = 2;
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                break;
            case R.id.render:
                customerType = 4;
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                break;
            case R.id.face_view:
                // The listener passed in is this activity, and onClick handles the check_pic,
                // take_pic, select_pic and cancel_bt ids; buttonType records that the dialog was
                // opened for the face photo.
                dialog = DialogHelper.bottomDialog(AuthEditActivity.this, "拍照", "相册", "查看", this);
                buttonType = TYPE_FACE;
                break;
            case R.id.check_pic:
                dialog.dismiss();
                if (buttonType == TYPE_FACE) {
                    if (!TextUtils.isEmpty(headImgPath)) {
                        // headImgPath may be a server URL or, after a capture whose upload failed,
                        // a local file path.
                        DialogHelper.showHeadAlert(AuthEditActivity.this, headImgPath);
                    } else {
                        ToastCenterUtil.toast(this, "暂无头像，请先上传");
                    }
                }
                break;
            case R.id.take_pic:
                // Taking a photo needs CAMERA, plus WRITE_EXTERNAL_STORAGE for the output file;
                // both are checked together, and if either is missing both are requested.
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionUtils.isGranted(permissions)) {
                    // The granted callback repeats the else branch below; on denial the dialog
                    // stays open and nothing else happens.
                    PermissionUtils.permission(permissions)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    if (buttonType == TYPE_FACE) {
                                        takePicture(REQUEST_CAMERE_FACE);
                                    }
                                }

                                @Override
                                public void onDenied() {

                                }
                            })
                            .request();
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (buttonType == TYPE_FACE) {
                        takePicture(REQUEST_CAMERE_FACE);
                    }
                }
                break;
            case R.id.select_pic:
                // Picking from the gallery needs only the storage permission.
                String[] permissionSt = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionUtils.isGranted(permissionSt)) {
                    PermissionUtils.permission(permissionSt)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    startActivityForResult(intent, REQUEST_CHOOSEFILE);
                                }

                                @Override
                                public void onDenied() {

                                }
                            })
                            .request();
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_CHOOSEFILE);
                }
                break;
            case R.id.cancel_bt:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.button_save:
                hideSoftInput(name);
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        // getRoomInfo() may return null, as intiView() allows; the save then reports no permission.
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        if (houseHolderInfo == null) {
            ToastCenterUtil.toast(this, "您不是业主，无权限提交，请退出刷新页面重进");
            return;
        }
        // The source id is the signed-in owner's household; the household being edited is passed
        // separately as the update target.
        final Integer sourceHouseholdId = houseHolderInfo.getHouseHolderId();

        AuthInfoUpdateReq authInfoUpdateReq = new AuthInfoUpdateReq();
        authInfoUpdateReq.customerType = customerType;
        authInfoUpdateReq.sourceHouseHoldId = sourceHouseholdId;
        // The fields are checked in the order expiry, name, ID number, phone; the first empty one
        // is reported and nothing is sent.
        if (!TextUtils.isEmpty(expireDate.getText().toString())) {
            authInfoUpdateReq.expireDate = expireDate.getText().toString();
        } else {
            ToastCenterUtil.toast(this, "请输入过期日期");
            return;
        }
        // A local file path is skipped, so a picture that was captured but never uploaded is left
        // out and headerPic stays unset in the request.
        if (headImgPath != null && StringUtil.isHttpUrl(headImgPath)) {
            authInfoUpdateReq.headerPic = headImgPath;
        }
        if (!TextUtils.isEmpty(name.getText().toString())) {
            authInfoUpdateReq.name = name.getText().toString();
        } else {
            ToastCenterUtil.toast(this, "请输入姓名");
            return;
        }
        if (!TextUtils.isEmpty(card.getText().toString())) {
            authInfoUpdateReq.identityCode = card.getText().toString();
        } else {
            ToastCenterUtil.toast(this, "请输入身份证号码");
            return;
        }
        if (!TextUtils.isEmpty(phone.getText().toString())) {
            authInfoUpdateReq.mobile = phone.getText().toString();
        } else {
            ToastCenterUtil.toast(this, "请输入手机号码");
            return;
        }

        // accessManagerInfoDetail is only set once the detail request succeeds; until then the
        // save is not sent.
        if (accessManagerInfoDetail == null) {
            ToastCenterUtil.toast(this, "请稍后重试");
            return;
        }
        // The progress dialog appears only after every check has passed, so each early return
        // leaves nothing to dismiss.
        myProgressDialog.show();
        Gson gson = new Gson();
        // The request body is the JSON of the form values, and the edited household id travels as
        // a separate argument.
        doorGuardRepository.updateAuth(gson.toJson(authInfoUpdateReq), accessManagerInfoDetail.houseHoldId, new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes commonRes) {
                if (commonRes.code == 0) {
                    // The success message is shown first, and finishSelf closes the screen 1.5 s
                    // later.
                    myProgressDialog.finish("信息提交成功");
                    finishSelf();
                } else {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    showFailMsg(commonRes.code, commonRes.msg, "网络异常");
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                ToastCenterUtil.toast(AuthEditActivity.this, "请稍后重试");
            }
        });
    }

    private void finishSelf() {
        // mainHandler comes from the base activity; the 1500 ms delay keeps the screen open long
        // enough for the success message to be seen before it closes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    private void delete() {
        AuthInfoDeleteReq authInfoDeleteReq = new AuthInfoDeleteReq();
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        if (houseHolderInfo == null) {
            ToastCenterUtil.toast(this, "您不是业主，无权限提交，请退出刷新页面重进");
            return;
        }
        authInfoDeleteReq.sourceHouseHoldId = houseHolderInfo.getHouseHolderId();
        // The delete target comes from the intent extra, not from the loaded detail, so deleting
        // does not wait for the detail request.
        Integer destHouseholdId = accessManagerInfo.houseHoldId;
        Gson gson = new Gson();
        doorGuardRepository.deleteAuth(gson.toJson(authInfoDeleteReq), destHouseholdId, new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes commonRes) {
                if (commonRes.code == 0) {
                    ToastCenterUtil.toast(AuthEditActivity.this, "删除成功");
                    finishSelf();
                } else {
                    showFailMsg(commonRes.code, commonRes.msg, "网络异常");
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                ToastCenterUtil.toast(AuthEditActivity.this, "请稍后重试");
            }
        });
    }

    /**
     * 拍照
     */
    public void takePicture(int cameraRequestCode) {
        // 获取相机输出图片文件路径
        String rootDir = FileUtils.getRootDir(this);
        // The photo always goes to rootDir/images/head.jpg, so each capture overwrites the one
        // before it.
        String path = rootDir + File.separator + "images" + File.separator;
        Log.i(TAG, "path: " + path);
        File photoFile = new File(path, "head.jpg");
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }

        if (cameraRequestCode == REQUEST_CAMERE_FACE) {
            // The path is stored before the camera starts because the camera does not return it;
            // onActivityResult later reads headImgPath to compress and upload that file.
            headImgPath = photoFile.getAbsolutePath();
        }

        // 如果是7.0以上系统，则返回FileProvider
        Uri photoUri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            photoUri = FileProvider.getUriForFile(this, "com.renrafen.jjgj.provider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }

        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // With EXTRA_OUTPUT the camera writes the full image to photoUri, which is why the camera
        // branch of onActivityResult never reads the returned intent.
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(getImageByCamera, cameraRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled camera or picker returns another code and only
        // shows the retry toast, leaving headImgPath as it was.
        if (resultCode == -1) {//-1表示操作成功
            switch (requestCode) {
                case REQUEST_CHOOSEFILE: {
                    Uri uri = data.getData();
                    // The chosen content URI is turned into a file path, since compression and
                    // upload both work on paths.
                    String path = FileChooseUtil.getInstance(this).getChooseFileResultPath(uri);
                    Log.d(TAG, "chooseFilePath：" + path);
                    if (buttonType == TYPE_FACE) {
                        // The compressed copy is what gets uploaded; headImgPath itself is
                        // replaced only when the upload callback succeeds.
                        String compressedPath = ImageUtil.compress(path);
                        myProgressDialog.show();
                        userRepository.uploadUserHead(compressedPath, uploadFaceCallback);
                    }
                    break;
                }
                case REQUEST_CAMERE_FACE: {
                    // Unlike the gallery branch, the camera branch overwrites headImgPath with the
                    // compressed path before the upload starts.
                    headImgPath = ImageUtil.compress(headImgPath);
                    Log.i(TAG, "headImgPath：" + headImgPath);
                    myProgressDialog.show();
                    userRepository.uploadUserHead(headImgPath, uploadFaceCallback);
                    break;
                }
            }
        } else {
            ToastCenterUtil.toast(this, "请重试");
        }
    }

    /**
     * Shared by the camera and gallery uploads. Success replaces headImgPath with the returned
     * URL, which save accepts; on failure headImgPath keeps its old value, and a local path left
     * there is skipped by save.
     */
    private ResponseCallback<UserInfoFileRes> uploadFaceCallback = new ResponseCallback<UserInfoFileRes>() {
        @Override
        public void onSuccess(UserInfoFileRes userInfoFileRes) {
            if (userInfoFileRes.code == 0) {
                // The progress dialog shows a prompt to fill in the other fields, and the face row
                // is marked as uploaded.
                myProgressDialog.finish("请继续其他信息填写");
                headImgPath = userInfoFileRes.url;
                face.setText("已上传");
            } else {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                showFailMsg(userInfoFileRes.code, userInfoFileRes.msg, "网络异常");
            }
        }

        @Override
        public void onFail(CommonRes commonRes) {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(AuthEditActivity.this, "请稍后重试");
        }
    };
}
