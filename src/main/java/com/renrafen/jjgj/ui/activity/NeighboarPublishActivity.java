/*
 * Composes a post for the board passed in the "board" extra, from text and up to nine photos.
 * Photos come from a picker (opened once camera and storage permission is granted) or a preview
 * screen, and both return through onActivityResult into the nine-photo grid. Save checks the text,
 * builds a PostReq, uploads any photos, then sends the post with the uploaded URLs. On success it
 * posts a NeighboarRefreshListEvent. It then either returns a result or opens the topic screen,
 * chosen by the "from" extra.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.elvishew.xlog.XLog;
import com.renrafen.jjgj.app.AppConstants;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.CommonRepository;
import com.renrafen.jjgj.net.NeighboarRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.UserRepository;
import com.renrafen.jjgj.net.base.DataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.req.PostReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.event.NeighboarRefreshListEvent;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_neighbor_publish)
public class NeighboarPublishActivity extends XUtilsBaseActivity {
    private NeighboarRepository neighboarRepository;
    private CommonRepository commonRepository;
    private UserRepository userRepository;
    private List<String> imageUrls = null;
    private MyProgressDialog myProgressDialog;
    private BbsBoard bbsBoard = null;
    /**
     * True only when the "from" extra is "NeighboarFragment"; it picks the navigation after a
     * successful post.
     */
    private boolean clearActivityTask = false;


    /**
     * Grid callbacks: the add tile opens the picker, the delete icon removes a photo, and tapping
     * a photo opens the preview. Reordering does nothing, since sorting is turned off in initView.
     */
    private BGASortableNinePhotoLayout.Delegate delegate = new BGASortableNinePhotoLayout.Delegate() {
        @Override
        public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
            String[] permissions =
                    {
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };

            // Both permissions must already be granted to open the picker at once; otherwise it
            // opens only from onGranted, and a denial leaves the screen unchanged.
            if (!PermissionUtils.isGranted(permissions)) {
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
            } else {
                choicePhotoWrapper();
            }
        }

        @Override
        public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
            add_photos_bgasnpl.removeItem(position);
        }

        @Override
        public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
            // The current photos are both the previewed set and the selection, so the selection
            // the preview returns replaces the grid in onActivityResult.
            Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(NeighboarPublishActivity.this)
                    .previewPhotos(models) // 当前预览的图片路径集合
                    .selectedPhotos(models) // 当前已选中的图片路径集合
                    .maxChooseCount(add_photos_bgasnpl.getMaxItemCount()) // 图片选择张数的最大值
                    .currentPosition(position) // 当前预览图片的索引
                    .isFromTakePhoto(false) // 是否是拍完照后跳转过来
                    .build();
            startActivityForResult(photoPickerPreviewIntent, AppConstants.REQUEST_CODE_PHOTO_PREVIEW);
        }

        @Override
        public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

        }
    };

    @ViewInject(R.id.add_photos_bgasnpl)
    private BGASortableNinePhotoLayout add_photos_bgasnpl;
    @ViewInject(R.id.topic_content)
    private EmojiconEditText topic_content;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        neighboarRepository = new NeighboarRepository();
        userRepository = new UserRepository();
        commonRepository = new CommonRepository();

        // The board is needed here and later when posting, since its name sets the title and its
        // id goes into the request.
        bbsBoard = (BbsBoard) getIntent().getSerializableExtra("board");

        initView();

        setTitle("发布" + bbsBoard.getBoardName());

        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("NeighboarFragment")) {
            clearActivityTask = true;
        }
    }

    private void initView() {
        add_photos_bgasnpl.setPlusEnable(true);
        add_photos_bgasnpl.setSortable(false);
        // The nine-photo cap also sets how many more the picker may choose.
        add_photos_bgasnpl.setMaxItemCount(9);
        add_photos_bgasnpl.setDelegate(delegate);
        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored; a pick adds to the grid, while a preview result replaces
        // it.
        if (resultCode == RESULT_OK) {
            if (requestCode == AppConstants.REQUEST_CODE_PHOTO_CHOOSE) {
                ArrayList<String> selectedPhotos = BGAPhotoPickerActivity.getSelectedPhotos(data);
                add_photos_bgasnpl.addMoreData(selectedPhotos);

            } else if (requestCode == AppConstants.REQUEST_CODE_PHOTO_PREVIEW) {
                ArrayList<String> selectedPhotos = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
                add_photos_bgasnpl.setData(selectedPhotos);
            }
        }
    }

    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

        Intent photoPickerIntent = new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir)
                .maxChooseCount(add_photos_bgasnpl.getMaxItemCount() - add_photos_bgasnpl.getItemCount())
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build();
        startActivityForResult(photoPickerIntent, AppConstants.REQUEST_CODE_PHOTO_CHOOSE);
    }

    private void post(List<String> urls, final PostReq postReq) {
        // A null or empty photo list skips the upload and sends the post at once.
        if (urls != null && urls.size() != 0) {
            imageUrls = new ArrayList<>();

            final int size = urls.size();
            myProgressDialog.show();

            commonRepository.uploadQnFileList(urls, "neighboar", new CommonRepository.UploadFileListCallBack() {
                @Override
                public void callBack(int total, int count, List<String> imgUrls) {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    XLog.w("图片上传 共" + total + " 成功" + count);
                    // The post is sent only if every photo uploaded: with 4 photos and 3 successes
                    // a toast shows and nothing is posted. The dialog is closed either way before
                    // this check.
                    if (total == size && total == count) {
                        // The uploaded URLs take the place of the local file paths in the request.
                        postReq.setPostImages(imgUrls);
                        sendPost(postReq);

                    } else {
                        ToastCenterUtil.toast(NeighboarPublishActivity.this, "图片上传失败，请检查网络");
                    }
                }
            });

        } else {
            myProgressDialog.show();
            sendPost(postReq);
        }
    }

    @Event(value = R.id.button_save, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_save:
                // The trimmed text fills both the post name and the post body.
                String topicContent = topic_content.getText().toString().trim();
                if (StringUtils.isTrimEmpty(topicContent)) {
                    ToastCenterUtil.toast(this, "内容不能为空");
                    return;
                }

                PostReq postReq = new PostReq();
                postReq.setBoardId(this.bbsBoard.getId());
                postReq.setPostName(topicContent);
                postReq.setPostText(topicContent);
                // The estate id of the current room from RoomsData goes into the request.
                postReq.setEstateId(RoomsData.getInstance().getRoomInfo().getEstateID().intValue());

                myProgressDialog.show();

                // The grid holds local file paths, which post uploads before sending.
                List<String> images = add_photos_bgasnpl.getData();
                post(images, postReq);
                break;
            default:
                break;
        }
    }

    private void sendPost(PostReq postReq) {
        neighboarRepository.sendPost(postReq, new ResponseCallback<DataRes<String>>() {
            @Override
            public void onSuccess(DataRes<String> v) {
                if (v.code == 0) {
                    // Lets a NeighboarActivity showing the same board reload its list.
                    EventBus.getDefault().post(new NeighboarRefreshListEvent(bbsBoard));

                    if (!clearActivityTask) {
                        Intent intent = new Intent();
                        intent.putExtra("data", NeighboarPublishActivity.this.bbsBoard);

                        // The board goes back under "data" with RESULT_CODE_DATA_OK instead of
                        // RESULT_OK, so the caller must check that code.
                        NeighboarPublishActivity.this.setResult(AppConstants.RESULT_CODE_DATA_OK, intent);
                        finish();
                    } else {
                        // When opened from the fragment, the topic screen for this board's sign
                        // opens instead of a result being returned.
                        Intent intent = new Intent(getApplication(), NeighboarTopicActivity.class);
                        intent.putExtra("boardSign", NeighboarPublishActivity.this.bbsBoard.getBoardSign());

                        startActivity(intent);

                        finish();
                    }

                } else {
                    // For a non-zero code the screen stays open, and the text and photos are kept
                    // for another try.
                    checkTokenExpire(v.code);
                }
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }

            @Override
            public void onFail(CommonRes v) {
                // networkErrorDialog comes from the base class; it is shown, then finished with
                // 1500 ms, and the progress dialog is closed.
                networkErrorDialog.show();
                networkErrorDialog.finish(1500L);
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }
        });
    }
}
