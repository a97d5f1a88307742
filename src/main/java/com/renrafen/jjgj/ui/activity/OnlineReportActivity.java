/*
 * Collects a repair report: text, a public or private type, and up to nine photos. On save it
 * checks the current household from RoomsData and the text. It then uploads each photo through
 * UserRepository in parallel and gathers the returned URLs into imageUrls. Once every upload has
 * answered successfully, it posts a RepairInfo as JSON through RepairRepository. A success opens
 * OnlineReportTipActivity and closes this screen, while the failure paths dismiss the progress
 * dialog. Photo picking and preview go through BGAPhotoPicker activities, whose results come back
 * in onActivityResult.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.RepairRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.entity.RepairInfo;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.net.res.UserInfoFileRes;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_online_report)
public class OnlineReportActivity extends XUtilsBaseActivity implements
        View.OnClickListener, BGASortableNinePhotoLayout.Delegate {

    /**
     * Request codes that let onActivityResult tell a picker result from a preview result.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    private EditText content;
    private TextView typePublic;
    private TextView typePersonal;
    private Button save;


    private BGASortableNinePhotoLayout bgaSortableNinePhotoLayout;
    private MyProgressDialog myProgressDialog;

    //当前选中的类型 0公共部分 1私人部分
    private int chooseType;
    private RepairRepository repairRepository;
    private UserRepository userRepository;

    /**
     * URLs returned by the uploads, created fresh on each save press and sent as
     * RepairInfo.images. They are added in the order the responses arrive, which need not match
     * the photo order.
     */
    ArrayList<String> imageUrls ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线报修");
        intiView();
    }

    private void intiView(){
        setHeaderRightListener("记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineReportActivity.this,RepairRecordsActivity.class);
                startActivity(intent);
            }
        });

        content = findViewById(R.id.add_content);
        typePublic = findViewById(R.id.type_public);
        typePersonal = findViewById(R.id.type_personal);
        save = findViewById(R.id.save);
        bgaSortableNinePhotoLayout = findViewById(R.id.snpl_add_photos);
        // The grid shows an add cell, does not allow drag reordering and holds at most nine
        // photos; choicePhotoWrapper reads this limit back.
        bgaSortableNinePhotoLayout.setPlusEnable(true);
        bgaSortableNinePhotoLayout.setSortable(false);
        bgaSortableNinePhotoLayout.setMaxItemCount(9);

        typePublic.setOnClickListener(this);
        typePersonal.setOnClickListener(this);
        save.setOnClickListener(this);
        bgaSortableNinePhotoLayout.setDelegate(this);
        repairRepository = new RepairRepository();
        userRepository = new UserRepository();


        myProgressDialog = new MyProgressDialog(this,R.style.CustomDialog,"请稍后");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save:
                HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
                // A report needs a household id. break and return both leave onClick at this
                // point, since nothing follows the switch.
                if(houseHolderInfo == null || houseHolderInfo.getHouseHolderId() == null){ //从未选过小区
                    ToastCenterUtil.toast(this,"成为小区用户才能够报修");
                    break;
                }

                if (TextUtils.isEmpty(content.getText().toString())) {
                    ToastCenterUtil.toast(this, "请输入报修内容");
                    return;
                }

                ArrayList<String> photoList = bgaSortableNinePhotoLayout.getData();
                imageUrls = new ArrayList<>();
                final int size = photoList.size();
                myProgressDialog.show();
                // With no photos the report is posted at once with an empty imageUrls list.
                if(size == 0){  //未插入图片
                    saveReport();
                } else {    //插入图片
                    // Uploads run concurrently, so each callback bumps a shared counter. When the
                    // count reaches size, saveReport runs only if every upload returned a URL. For
                    // example, 3 photos with one non-zero code leave 2 URLs and show the failure
                    // toast instead.
                    final AtomicInteger resultCount = new AtomicInteger(0);
                    for (String item : photoList){
                        userRepository.uploadUserHead(item, new ResponseCallback<UserInfoFileRes>() {
                            @Override
                            public void onSuccess(UserInfoFileRes res) {
                                // A token-expiry code stops here without being counted, so this
                                // run never reaches size and the report is not posted.
                                if(checkTokenExpire(res.code)){
                                    if (myProgressDialog != null) {
                                        myProgressDialog.dismiss();
                                    }
                                    return;
                                }
                                resultCount.incrementAndGet();
                                if(res.code == 0){  //成功
                                    imageUrls.add(res.url);
                                }
                                if(resultCount.get() == size){
                                    if(imageUrls.size() == size){
                                        saveReport();
                                    } else {
                                        if (myProgressDialog != null) {
                                            myProgressDialog.dismiss();
                                        }
                                        ToastCenterUtil.toast(OnlineReportActivity.this,"发布失败，请重试");
                                    }
                                }

                            }

                            @Override
                            public void onFail(CommonRes res) {
                                if (myProgressDialog != null) {
                                    myProgressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.type_personal:
                // chooseType starts at 0 (public) as an int field. These two cases set it and swap
                // the selected and unselected icons between the two labels.
                chooseType = 1;
                typePersonal.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.xuanzeshenfen), null, null, null);
                typePublic.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.xuanzeshenfen_weixuan), null, null, null);
                break;
            case R.id.type_public:
                chooseType = 0;
                typePublic.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.xuanzeshenfen), null, null, null);
                typePersonal.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.xuanzeshenfen_weixuan), null, null, null);
                break;
        }
    }

    /**
     * Reads the household id from RoomsData again; onClick checked it as non-null before any
     * upload started.
     */
    private void saveReport(){
        RepairInfo info = new RepairInfo();
        info.content = content.getText().toString();
        info.houseHoldId = RoomsData.getInstance().getRoomInfo().getHouseHolderId();
        info.images = imageUrls;
        info.type = chooseType;
        repairRepository.saveRepaieInfo(new Gson().toJson(info), new ResponseCallback<CommonRes>() {
            @Override
            public void onSuccess(CommonRes res) {
                if (res.code == 0) {
                    // The success message shows, then after 1500 ms the tip screen opens and this
                    // activity finishes, so Back does not return to the filled form.
                    myProgressDialog.finish("提交成功");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(OnlineReportActivity.this,OnlineReportTipActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    },1500);
                } else {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    // showFailMsg gets the server code and msg, with "请稍后重试" as the fallback text.
                    showFailMsg(res.code,res.msg,"请稍后重试");
                }
            }

            @Override
            public void onFail(CommonRes res) {
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
                ToastCenterUtil.toast(OnlineReportActivity.this, "请稍后重试");
            }
        });
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Camera and storage permissions are both needed. When they are not yet granted they are
        // requested, and the picker opens only from onGranted; a denial does nothing.
        String[] permissions = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionUtils.isGranted(permissions)) {
            choicePhotoWrapper();
        } else {
            PermissionUtils.permission(permissions)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            choicePhotoWrapper();
                        }

                        @Override
                        public void onDenied() {
                        }
                    })
                    .request();
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        bgaSortableNinePhotoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Tapping a photo opens the preview with all current photos preselected. Its result
        // replaces the grid's list in onActivityResult.
        startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                .previewPhotos(models) // 当前预览的图片路径集合
                .selectedPhotos(models) // 当前已选中的图片路径集合
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount()) // 图片选择张数的最大值
                .currentPosition(position) // 当前预览图片的索引
                .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                .build(), RC_PHOTO_PREVIEW);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

        // Only free slots can be chosen, e.g. with 3 photos already in the grid the picker allows
        // 9 - 3 = 6 more.
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                .maxChooseCount(bgaSortableNinePhotoLayout.getMaxItemCount() - bgaSortableNinePhotoLayout.getItemCount()) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), RC_CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended only on RESULT_OK, while the preview branch replaces the
        // whole list for any result code.
        if (resultCode == RESULT_OK && requestCode == RC_CHOOSE_PHOTO) {
            bgaSortableNinePhotoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == RC_PHOTO_PREVIEW) {
            bgaSortableNinePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }
}
