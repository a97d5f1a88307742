/*
 * Collects feedback text and up to a grid of photos, then submits them. The save button checks for
 * text, clears imageUrls and calls upload(0). upload sends the photo at that index and, on
 * success, calls itself with the next index, so uploads run one at a time and keep the photo
 * order. When the index reaches the photo count, save builds a FeedbackInfo from the joined URLs
 * and the current room's householder id, if there is one. The grid's delegate callbacks and
 * onActivityResult keep the photo list in step with the picker and preview screens.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.app.Constants;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.FeedbackInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈：文字加最多九张图片；图片逐张上传后，连同当前房间提交
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends XUtilsBaseActivity implements BGASortableNinePhotoLayout.Delegate {
    /**
     * These request codes tell onActivityResult whether the picker or the preview has returned.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    @ViewInject(R.id.content_et)
    private EditText content_et;
    @ViewInject(R.id.snpl_add_photos)
    private BGASortableNinePhotoLayout photoLayout;
    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;

    private UserRepository userRepository = new UserRepository();
    /**
     * URLs of the photos uploaded so far, in photo order. The list is cleared before each submit,
     * so a second attempt does not repeat earlier URLs.
     */
    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        phone_tv.setText("客服电话：" + Constants.FEEDBACK_PHONE);
        photoLayout.setDelegate(this);
    }

    @Event(R.id.save_btn)
    private void onClickEvent(View view) {
        // Only blank text is rejected; photos alone do not allow a submit.
        if (TextUtils.isEmpty(content_et.getText().toString().trim())) {
            ToastCenterUtil.toast(this, "请输入反馈内容");
            return;
        }
        commonProgressDialog.show();
        imageUrls.clear();
        upload(0);
    }

    /**
     * Uploads the photos one after another from index, then saves the feedback with their URLs.
     */
    private void upload(int index) {
        // The grid's current list is read at each step. With no photos, index 0 equals size 0, so
        // save runs at once.
        ArrayList<String> photos = photoLayout.getData();
        if (index == photos.size()) {
            save();
            return;
        }
        userRepository.uploadUserHead(photos.get(index), new ResponseCallback<UserInfoFileRes>() {
            @Override
            public void onSuccess(UserInfoFileRes res) {
                // On a non-zero code the chain stops, and no later photo is uploaded.
                if (res.code == 0) {
                    imageUrls.add(res.url);
                    // The recursion goes at most as deep as the number of photos.
                    upload(index + 1);
                } else {
                    commonProgressDialog.dismiss();
                    showFailMsg(res.code, res.msg, "图片上传失败");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.dismiss();
                ToastCenterUtil.toast(FeedbackActivity.this, "请稍后重试");
            }
        });
    }

    private void save() {
        FeedbackInfo info = new FeedbackInfo();
        // With no room selected, houseHoldId is left unset.
        if (RoomsData.getInstance().getRoomInfo() != null) {
            info.houseHoldId = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
        }
        // The text is sent untrimmed; trimming was used only for the empty check.
        info.content = content_et.getText().toString();
        // Two uploaded photos give "url1,url2"; no photos give an empty string.
        info.images = TextUtils.join(",", imageUrls);
        userRepository.saveFeedback(new Gson().toJson(info), new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes res) {
                if (res.code == 0) {
                    commonProgressDialog.finish("提交成功");
                    // The screen closes 1500 ms after the success message is shown.
                    mainHandler.postDelayed(FeedbackActivity.this::finish, 1500);
                } else {
                    commonProgressDialog.dismiss();
                    showFailMsg(res.code, res.msg, "请稍后重试");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                commonProgressDialog.dismiss();
                ToastCenterUtil.toast(FeedbackActivity.this, "请稍后重试");
            }
        });
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The picker opens only once both permissions are granted. A denial does nothing.
        String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionUtils.isGranted(permissions)) {
            choosePhoto();
        } else {
            PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    choosePhoto();
                }

                @Override
                public void onDenied() {
                }
            }).request();
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removing a photo only changes the local list, because photos are uploaded only when the
        // user submits.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview opens with all current photos selected. Its result replaces the whole list
        // in onActivityResult.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models)
                .selectedPhotos(models)
                .maxChooseCount(photoLayout.getMaxItemCount())
                .currentPosition(position)
                .isFromTakePhoto(false)
                .build(), RC_PHOTO_PREVIEW);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }

    private void choosePhoto() {
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto"))
                .maxChooseCount(photoLayout.getMaxItemCount() - photoLayout.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build(), RC_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended only when the result is RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            photoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }
}
