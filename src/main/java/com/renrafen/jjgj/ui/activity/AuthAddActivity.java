/*
 * Adds a family member (customerType 2) or tenant (4) to the room held by RoomsData, which must be
 * a RoomDetail. The form collects name, phone, ID number and an expiry date from a
 * CustomDatePicker whose range ends at the room's expiry, or five years from now. An optional face
 * photo is taken with the camera or picked from the gallery, then compressed and uploaded. A
 * successful upload replaces headImgPath with the returned URL. save checks the fields in a fixed
 * order, posts them as JSON through DoorGuardRepository.addAuth, and closes the screen 1.5 s after
 * success.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.renrafen.jjgj.net.entity.RoomDetail;
import com.renrafen.jjgj.net.req.AuthInfoUpdateReq;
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

@ContentView(R.layout.activity_add_auth)
public class AuthAddActivity extends XUtilsBaseActivity implements View.OnClickListener {
    private static final String TAG = "AuthAddActivity";
    /**
     * 0x10 is 16, distinct from the camera code 19, so onActivityResult can tell gallery results
     * from camera results.
     */
    private static final int REQUEST_CHOOSEFILE = 0x10;
    /**
     * Stored in buttonType when the face row opens the photo dialog. The dialog buttons act only
     * when buttonType matches.
     */
    private static final int TYPE_FACE = 3;
    private static final int REQUEST_CAMERE_FACE = 19;

    private EditText name;
    private EditText phone;
    private EditText card;
    private TextView family;
    private TextView render;
    private TextView expireDate;
    private TextView face;

    private View expireDateView;
    private View faceView;

    private Button save;

    /**
     * Holds the local capture path while the camera runs, then the compressed path, and after a
     * successful upload the server URL. save sends it only once it is an http URL.
     */
    private String headImgPath;

    /**
     * Bottom dialog whose take_pic, check_pic, select_pic and cancel_bt buttons report to this
     * activity's onClick, because this is passed as their listener.
     */
    private Dialog dialog;
    private int buttonType = -1;
    private UserRepository userRepository;
    private DoorGuardRepository doorGuardRepository;

    private CustomDatePicker datePicker;
    private MyProgressDialog myProgressDialog;
    private int customerType = 2; // 2-家属  4-租客

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加授权");
        intiView();
    }

    private void intiView() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        card = (EditText) findViewById(R.id.card);
        family = (TextView) findViewById(R.id.family);
        render = (TextView) findViewById(R.id.render);
        expireDateView = findViewById(R.id.auth_expire_date);
        expireDate = (TextView) findViewById(R.id.date);
        faceView = findViewById(R.id.face_view);
        face = (TextView) findViewById(R.id.head_upload);

        save = (Button) findViewById(R.id.button_save);

        family.setOnClickListener(this);
        render.setOnClickListener(this);
        expireDateView.setOnClickListener(this);
        faceView.setOnClickListener(this);
        save.setOnClickListener(this);

        long currentMilliSeconds = System.currentTimeMillis();
        // The L keeps the sum in long. 1000*60*60*24*365*5 = 157,680,000,000 ms overflows int; the
        // span is five 365-day years, so leap days are not added.
        long defaultExpireMilliSeconds = System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365 * 5;
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        // instanceof already rules out null, so only a RoomDetail with a non-blank expireDate
        // changes the defaults.
        if (houseHolderInfo != null && houseHolderInfo instanceof RoomDetail){
            RoomDetail roomDetail = (RoomDetail) houseHolderInfo;
            if (!StringUtils.isTrimEmpty(roomDetail.expireDate)){
                try {
                    // If parsing fails, the catch leaves the five-year default in place.
                    Date date = TimeUtils.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(roomDetail.expireDate);
                    if (date != null) {
                        defaultExpireMilliSeconds = date.getTime();
                        // Pulls the picker's start back to an expiry that has already passed, so
                        // the range start is never after its end. For example, a room that expired
                        // last month gets a range of a single day, that expiry date.
                        if (defaultExpireMilliSeconds < currentMilliSeconds){
                            currentMilliSeconds = defaultExpireMilliSeconds;
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // The field starts showing the range's end date; picking a date overwrites it without time
        // of day, since long2Str gets false.
        expireDate.setText(TimeUtils.getSafeDateFormat("yyyy-MM-dd").format(new Date(defaultExpireMilliSeconds)));
        datePicker = new CustomDatePicker(AuthAddActivity.this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                expireDate.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, currentMilliSeconds, defaultExpireMilliSeconds);
        // 不允许点击屏幕或物理返回键关闭
        datePicker.setCancelable(false);
        // 不显示时和分
        datePicker.setCanShowPreciseTime(false);
        // 不允许循环滚动
        datePicker.setScrollLoop(false);
        // 不允许滚动动画
        datePicker.setCanShowAnim(false);

        userRepository = new UserRepository();
        doorGuardRepository = new DoorGuardRepository();
        // One progress dialog is shared by the face upload and by save.
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // datePicker is created in intiView, so this relies on onCreate having completed.
        datePicker.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auth_expire_date:
                // The picker opens at the date in the field, with a fixed fallback when the field
                // is empty.
                String oldText = expireDate.getText().toString();
                if (TextUtils.isEmpty(oldText))
                    oldText = "1990-01-01";
                datePicker.show(oldText);
                break;
            case R.id.family:
                // Sets the type sent by save and swaps the two icons, so the tapped option shows
                // selected and the other unselected.
                customerType = 2;
                Drawable leftDrawableFamily = getResources().getDrawable(R.mipmap.shopping_car_selected);
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawableFamily, null, null, null);
                Drawable leftDrawableFamilyUn = getResources().getDrawable(R.mipmap.shopping_car_unselected);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawableFamilyUn, null, null, null);
                break;
            case R.id.render:
                customerType = 4;
                Drawable leftDrawableRender = getResources().getDrawable(R.mipmap.shopping_car_selected);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawableRender, null, null, null);
                Drawable leftDrawableRenderUn = getResources().getDrawable(R.mipmap.shopping_car_unselected);
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawableRenderUn, null, null, null);
                break;
            case R.id.face_view:
                dialog = DialogHelper.bottomDialog(this, "拍照", "相册", null, this);
                // Set after the dialog is shown; its buttons only call back on a later click, so
                // the value is in place by then.
                buttonType = TYPE_FACE;
                break;
            case R.id.button_save:
                hideSoftInput(name);
                save();
                break;
            case R.id.take_pic:
                // Camera capture needs both camera and storage permission. When missing, they are
                // requested and the capture continues in onGranted; on denial nothing happens and
                // the dialog stays open.
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionUtils.isGranted(perms)) {
                    PermissionUtils.permission(perms)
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
            case R.id.cancel_bt:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.check_pic:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (buttonType == TYPE_FACE) {
                    // Preview shows whatever headImgPath holds, which may be a local file path or
                    // the uploaded URL.
                    if (!TextUtils.isEmpty(headImgPath)) {
                        DialogHelper.showHeadAlert(this, headImgPath);
                    } else {
                        ToastCenterUtil.toast(this, "暂无头像，请先上传");
                    }
                }
                break;
            case R.id.select_pic:
                // Picking from the gallery needs only storage permission. The grant and no-request
                // branches both dismiss the dialog and open the same image chooser.
                String[] video = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!PermissionUtils.isGranted(video)) {
                    PermissionUtils.permission(video)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("image/*");//选择图片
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
                    intent.setType("image/*");//选择图片
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, REQUEST_CHOOSEFILE);
                }

                break;
        }
    }

    /**
     * Shared by the camera and gallery uploads. Code 0 stores the returned URL, which is what lets
     * save attach the picture. Any other code dismisses the dialog and shows the server message,
     * with a fixed fallback text; onFail is a request that did not complete.
     */
    private ResponseCallback<UserInfoFileRes> uploadFaceCallback = new ResponseCallback<UserInfoFileRes>() {
        @Override
        public void onSuccess(UserInfoFileRes response) {
            if (response.code == 0){
                myProgressDialog.finish("请继续其他信息填写");
                headImgPath = response.url;
                face.setText("已上传");
            } else {
                if (myProgressDialog != null){
                    myProgressDialog.dismiss();
                }
                showFailMsg(response.code, response.msg, "网络异常");
            }
        }

        @Override
        public void onFail(CommonRes response) {
            if (myProgressDialog != null){
                myProgressDialog.dismiss();
            }
            ToastCenterUtil.toast(AuthAddActivity.this, "请稍后重试");
        }
    };

    /**
     * Checks run in order (room is a RoomDetail, expiry date, name, phone, ID number). The first
     * failure shows its own toast and sends nothing. The picture is optional: if its upload
     * failed, headImgPath still holds a local path, fails isHttpUrl, and the request goes without
     * headerPic.
     */
    private void save() {
        AuthInfoUpdateReq authInfoUpdateReq = new AuthInfoUpdateReq();
        authInfoUpdateReq.customerType = customerType;
        HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
        // getRoomInfo() may return null; the instanceof check below then reports no permission.
        if (houseHolderInfo != null) {
            // Filled for any non-null room info, but a room that is not a RoomDetail is still
            // rejected by the next check.
            authInfoUpdateReq.sourceHouseHoldId = houseHolderInfo.getHouseHolderId();
        }
        if (houseHolderInfo instanceof RoomDetail) {
            authInfoUpdateReq.roomId =  ((RoomDetail)houseHolderInfo).roomId;
            if (!TextUtils.isEmpty(expireDate.getText().toString())) {
                authInfoUpdateReq.expireDate = expireDate.getText().toString();
                if (!TextUtils.isEmpty(name.getText().toString())) {
                    authInfoUpdateReq.name = name.getText().toString();
                    if (!TextUtils.isEmpty(phone.getText().toString())) {
                        authInfoUpdateReq.mobile = phone.getText().toString();
                        if (!TextUtils.isEmpty(card.getText().toString())) {
                            authInfoUpdateReq.identityCode = card.getText().toString();
                            if (headImgPath != null && StringUtil.isHttpUrl(headImgPath)) {
                                authInfoUpdateReq.headerPic = headImgPath;
                            }
                            myProgressDialog.show();
                            // The request is sent as one JSON string built by Gson from the fields
                            // set above.
                            doorGuardRepository.addAuth(new Gson().toJson(authInfoUpdateReq), new ResponseCallback<CommonRes>() {
                                @Override
                                public void onSuccess(CommonRes response) {
                                    if (response.code == 0) {
                                        if (myProgressDialog != null) {
                                            myProgressDialog.finish("信息提交成功");
                                        }
                                        // finish() is called only after success; on a rejected or
                                        // failed request the screen stays open with its entries
                                        // kept.
                                        finishSelf();
                                    } else {
                                        if (myProgressDialog != null) {
                                            myProgressDialog.dismiss();
                                        }
                                        showFailMsg(response.code, response.msg, "网络异常");
                                    }
                                }

                                @Override
                                public void onFail(CommonRes response) {
                                    if (myProgressDialog != null) {
                                        myProgressDialog.dismiss();
                                    }
                                    ToastCenterUtil.toast(AuthAddActivity.this, "请稍后重试");
                                }
                            });
                        } else {
                            ToastCenterUtil.toast(this, "请输入身份证号码");
                        }
                    } else {
                        ToastCenterUtil.toast(this, "请输入手机号码");
                    }
                } else {
                    ToastCenterUtil.toast(this, "请输入姓名");
                }
            } else {
                ToastCenterUtil.toast(this, "请输入过期日期");
            }
        } else {
            ToastCenterUtil.toast(this, "您不是业主，无权限提交，请退出刷新页面重进");
        }
    }

    private void finishSelf(){
        // The 1500 ms delay leaves the success message on screen before the activity closes.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * Always writes to the same file, images/head.jpg under the app root, so each capture
     * overwrites the last. headImgPath is set before the camera starts because the camera returns
     * no path, and onActivityResult reads it from there.
     */
    public void takePicture(int requestCode) {
        String capturePath;
        String photoFilePath = FileUtils.getRootDir(AuthAddActivity.this) + File.separator +
                "images" + File.separator;
        File file = new File(photoFilePath, "head.jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (requestCode == REQUEST_CAMERE_FACE) {
            capturePath = file.getAbsolutePath();
            headImgPath = capturePath;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.renrafen.jjgj.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Any result other than RESULT_OK, including a cancelled camera or chooser, only shows a retry
     * toast. On success both branches compress the image, show progress and upload through
     * uploadFaceCallback. The camera branch keeps the compressed path in headImgPath; the gallery
     * branch leaves headImgPath alone until the upload returns a URL.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String compressPath;
            switch (requestCode) {
                case REQUEST_CAMERE_FACE:
                    headImgPath = ImageUtil.compress(headImgPath);
                    Log.i(TAG, "headImgPath：" + headImgPath);
                    myProgressDialog.show();
                    userRepository.uploadUserHead(headImgPath, uploadFaceCallback);
                    break;
                case REQUEST_CHOOSEFILE:
                    Uri uri = data.getData();
                    // Turns the chooser's content URI into a file path, which the compression step
                    // needs.
                    String chooseFilePath = FileChooseUtil.getInstance(this).getChooseFileResultPath(uri);
                    Log.d(TAG, "chooseFilePath：" + chooseFilePath);
                    if (buttonType == TYPE_FACE) {
                        compressPath = ImageUtil.compress(chooseFilePath);
                        myProgressDialog.show();
                        userRepository.uploadUserHead(compressPath, uploadFaceCallback);
                    }
            }
        } else {
            ToastCenterUtil.toast(this, "请重试");
        }
    }
}
