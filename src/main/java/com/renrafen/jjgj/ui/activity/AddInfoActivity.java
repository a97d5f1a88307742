/*
 * Collects a person's name, ID number, customer type and a face photo for the room passed in the
 * launching intent, then submits them as an authorization request. The photo comes from the camera
 * or a picked image. onActivityResult compresses it and uploads it, and the upload callback
 * replaces facePositivePath with the returned URL, so getApplyInfo sends whatever that field holds
 * when save is tapped. Clicks from the page and from the bottom picker dialog all go through
 * onClick. The save result is handled in saveCallback, which opens ApplyAuthTipActivity on code 0.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.manager.ImagManager;
import com.renrafen.jjgj.net.EstateRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.ApplyInfo;
import com.renrafen.jjgj.net.entity.Room;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.ui.dialog.DialogHelper;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.utils.FileChooseUtil;
import com.renrafen.jjgj.utils.FileUtils;
import com.renrafen.jjgj.utils.ImageUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_info)
public class AddInfoActivity extends XUtilsBaseActivity implements View.OnClickListener {

    private static final String TAG = "AddInfoActivity";
    /**
     * The value mediaType takes once the picker dialog has been offered; the album, camera and
     * picked-file branches act on the picture case only when mediaType equals it.
     */
    private static final int TYPE_PIC = 1;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CHOOSEFILE = 16;
    private static final int REQUEST_CAMERA = 17;
    private static final int REQUEST_CAMERA_FACE = 18;//添加人脸

    /**
     * Only name and card are read on save; family, render and owner work as a three-way selector
     * that sets customerType.
     */
    private TextView family, render, owner, name, card;
    @ViewInject(R.id.face_rl)
    private RelativeLayout face_rl;
    private ImageView cardPositive;
    private Button save;

    /**
     * The bottom picker dialog, kept so the cancel, album and camera buttons, whose clicks arrive
     * in onClick, can dismiss it.
     */
    private Dialog dialog;
    private Room room;

    private UserRepository userRepository;
    private EstateRepository estateRepository;


    /**
     * Customer type sent in ApplyInfo: 1 for owner, 4 for render, 2 for family; it starts at 1,
     * the value the owner option sets.
     */
    private int customerType = 1;

    /**
     * Stays -1 until picture access is granted and the picker dialog opens; while it is -1 the
     * album intent gets no MIME type and a camera tap does nothing.
     */
    private int mediaType = -1; //图片

    /**
     * This holds a local file path until the upload succeeds. It is then replaced by the server
     * URL, and that URL is what getApplyInfo submits. A failed upload clears it.
     */
    private String facePositivePath;//人脸正面

    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加信息");
        // intiView may call finish and return early when the room extra is missing, but onCreate
        // still goes on to initData afterwards.
        intiView();
        initData();
    }

    private void initData() {

    }


    private void intiView() {
        // The room extra is required because its roomId goes into every submission; without it the
        // activity closes before any view is bound.
        room = getIntent().getParcelableExtra("key_room");
        if (room == null){
            finish();
            return;
        }

        name = (TextView) findViewById(R.id.name);
        card = (TextView) findViewById(R.id.card);
        family = (TextView) findViewById(R.id.family);
        render = (TextView) findViewById(R.id.render);
        owner = (TextView) findViewById(R.id.owner);
        cardPositive = (ImageView) findViewById(R.id.card_positive);
        save = (Button) findViewById(R.id.button_save);

        family.setOnClickListener(this);
        render.setOnClickListener(this);
        owner.setOnClickListener(this);
        cardPositive.setOnClickListener(this);
        save.setOnClickListener(this);

        // The repositories and the progress dialog are created only after the room check passes,
        // so an early finish leaves them unset.
        estateRepository = new EstateRepository();
        userRepository = new UserRepository();
        commonProgressDialog = new MyProgressDialog(this,R.style.CustomDialog,"请稍后");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //业主
            case R.id.owner:
                // Each selector branch sets its own icon to the selected drawable and the other
                // two to unselected, so exactly one option shows as chosen.
                customerType = 1;
                owner.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                break;
            //租客
            case R.id.render:
                customerType = 4;
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                owner.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                break;
            //家属
            case R.id.family:
                customerType = 2;
                family.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_selected), null, null, null);
                render.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                owner.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.shopping_car_unselected), null, null, null);
                break;
            case R.id.card_positive:
                // Both camera and storage-write permission are asked for together because
                // takePicture writes the capture to a file.
                String[] permission = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When both are already granted the picker opens at once; otherwise it opens from
                // onGranted after the system request.
                if (PermissionUtils.isGranted(permission)) {
                    dialog = DialogHelper.bottomDialog(AddInfoActivity.this, "拍照", "相册", null, this);
                    mediaType = TYPE_PIC;
                }else{
                    PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            dialog = DialogHelper.bottomDialog(AddInfoActivity.this, "拍照", "相册", null, AddInfoActivity.this);
                            mediaType = TYPE_PIC;
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // Only a permanent denial leads to DialogHelper.showCameraDialog; an
                            // ordinary denial does nothing, so a later tap requests again.
                            if (!permissionsDeniedForever.isEmpty()){
                                cameraDialog = DialogHelper.showCameraDialog(AddInfoActivity.this,cameraOnClickListener);
                            }
                        }
                    }).request();
                }

                break;
            // cancel_bt, select_pic and take_pic belong to the bottom dialog, which was built with
            // this activity as its click listener.
            case R.id.cancel_bt:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.select_pic:
                dialog.dismiss();
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a content URI that can be
                // opened as a stream; the pick comes back under REQUEST_CHOOSEFILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                if (mediaType == TYPE_PIC) {
                    intent.setType("image/*");  //选择图片
                }
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_CHOOSEFILE);
                break;
            case R.id.take_pic:
                dialog.dismiss();
                if (mediaType == TYPE_PIC) {
                    takePicture();
                }
                break;
            case R.id.button_save:


                // getApplyInfo shows a toast and returns null when name or card is empty, so
                // nothing is sent then. headerPic goes out as whatever facePositivePath holds at
                // that moment, or null if no photo was set.
                ApplyInfo applyInfo = getApplyInfo();

                if (applyInfo != null){
                    commonProgressDialog.show();
                    // The request body is the ApplyInfo serialized by Gson; the progress dialog
                    // shown here is closed in every branch of saveCallback.
                    estateRepository.applyAuth(new Gson().toJson(applyInfo),saveCallback);
                }

                break;
        }
    }

    private ApplyInfo getApplyInfo() {
        ApplyInfo applyInfo = new ApplyInfo();
        // Only emptiness is checked; the card text is sent exactly as typed.
        if (TextUtils.isEmpty(name.getText().toString())){
            ToastCenterUtil.toast(this,"请输入姓名");
            return null;
        }

        if (TextUtils.isEmpty(card.getText().toString())){
            ToastCenterUtil.toast(this,"请输入身份证");
            return null;
        }


        applyInfo.roomId = room.roomId;
        applyInfo.customerType = customerType;
        applyInfo.headerPic = facePositivePath;
        applyInfo.identityCode = card.getText().toString();
        applyInfo.name = name.getText().toString();
        applyInfo.videoUrl = null;

        return applyInfo;
    }

    /**
     * 人脸证照 正面拍照
     */
    public void takePicture() {
        // The capture always goes to the same images/head.jpg, so each new photo overwrites the
        // previous one.
        String imgPath = FileUtils.getRootDir(this) + File.separator + "images" + File.separator;
        Log.i(TAG, "path: " + imgPath);
        File file = new File(imgPath,
                "head.jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The path is stored before launching the camera because the capture result carries no
        // file location. onActivityResult reads it back from that field.
        cameraPath = file.getAbsolutePath();

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.renrafen.jjgj.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        final Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full image to that URI instead of returning
        // it in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than OK, including a user cancel, shows the retry toast whatever the
        // request code was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSEFILE:
                    if (mediaType == TYPE_PIC) {
                        // The content URI is resolved to a file path and compressed; the
                        // compressed path is uploaded and stays in facePositivePath until the
                        // callback replaces it.
                        Uri uri = intent.getData();
                        String chooseFilePath = FileChooseUtil.getInstance(this).getChooseFileResultPath(uri);
                        facePositivePath = ImageUtil.compress(chooseFilePath);
                        Log.d(TAG, "chooseFilePath：" + facePositivePath);
                        //上传
                        commonProgressDialog.show();
                        userRepository.uploadUserHead(facePositivePath, uploadHeadCallback);
                    }
                    break;
                case REQUEST_CAMERA:
                    // This logs the value left from before, since the new capture is assigned on
                    // the next line.
                    Log.i(TAG, "facePositivePath：" + facePositivePath);
                    // cameraPath names the file that the camera just wrote, set in takePicture
                    // before launch.
                    facePositivePath = ImageUtil.compress(cameraPath);
                    commonProgressDialog.show();
                    userRepository.uploadUserHead(facePositivePath, uploadHeadCallback);
                    break;
            }
        }else {
            ToastCenterUtil.toast(this,"请重试");
        }
    }


    /**
     * Callback for the face upload; every branch ends with the progress dialog closed.
     */
    private ResponseCallback<UserInfoFileRes> uploadHeadCallback = new ResponseCallback<UserInfoFileRes>() {
        @Override
        public void onSuccess(UserInfoFileRes res) {
            // A code of 0 means success. On any other code the preview resets to the add-image
            // placeholder and facePositivePath is cleared.
            if (res.code == 0) {
                commonProgressDialog.finish("请继续其他信息填写");
                facePositivePath = res.url;
                // The preview loads from the server URL, not from the local compressed file.
                ImagManager.loadImg(AddInfoActivity.this,res.url,cardPositive);
            } else {
                if (commonProgressDialog != null) commonProgressDialog.dismiss();
                cardPositive.setImageDrawable(getResources().getDrawable(R.mipmap.add_img));
                facePositivePath = null;
                showFailMsg(res.code, res.msg, null);
            }

        }

        @Override
        public void onFail(CommonRes res) {
            facePositivePath = null;
            if (commonProgressDialog != null) commonProgressDialog.dismiss();
            ToastCenterUtil.toast(AddInfoActivity.this, "请稍后重试");
        }
    };

    /**
     * On code 0 this opens ApplyAuthTipActivity without finishing this activity, so going back
     * returns to the filled form.
     */
    private ResponseCallback<CommonRes> saveCallback = new ResponseCallback<CommonRes>() {
        @Override
        public void onSuccess(CommonRes res) {
            if (res.code == 0) {
                commonProgressDialog.finish("信息提交成功");
                Intent intent=new Intent(AddInfoActivity.this, ApplyAuthTipActivity.class);
                startActivity(intent);


            } else {
                if (commonProgressDialog != null) commonProgressDialog.dismiss();
                showFailMsg(res.code, res.msg, null);
            }
        }

        @Override
        public void onFail(CommonRes res) {
            // A transport failure shows a generic retry toast instead of a server message.
            if (commonProgressDialog != null) commonProgressDialog.dismiss();
            ToastCenterUtil.toast(AddInfoActivity.this, "请稍后重试");
        }
    };


}
