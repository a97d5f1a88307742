/*
 * Lets the user write a post, attach up to nine photos and pick a board, then uploads the photos
 * and sends the post. Boards come from the "board" extra; when that is missing or empty they are
 * loaded from the repository. updateBoard turns them into parallel name and board arrays that back
 * the choice dialog and sets the default choice. Save checks the text and builds a PostReq. post()
 * then uploads any photos through commonRepository before sendPost sends the request. On success
 * the chosen board is returned with RESULT_CODE_DATA_OK, or, when the screen was opened from
 * "LifeFragment", the board list screen is started instead.
 */
package com.renrafen.jjgj.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.renrafen.jjgj.net.base.PageDataRes;
import com.renrafen.jjgj.net.entity.BbsBoard;
import com.renrafen.jjgj.net.req.CommonListReq;
import com.renrafen.jjgj.net.req.PostReq;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;
import com.renrafen.jjgj.widget.MyProgressDialog;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_neighbor_topic_publish)
public class NeighboarTopicPublishActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.add_photos_bgasnpl)
    private BGASortableNinePhotoLayout add_photos_bgasnpl;
    @ViewInject(R.id.topic_content)
    private EmojiconEditText topic_content;
    @ViewInject(R.id.topic_tv)
    private TextView topic_tv;

    private NeighboarRepository neighboarRepository;
    private UserRepository userRepository;
    private CommonRepository commonRepository;

    private List<String> imageUrls = null;

    private int topicType;
    private int boardSign = 1;
    private Dialog topicTypeChooseDialog;
    /**
     * Parallel with boardArray: index i holds the name of board i, and a dialog position indexes
     * both arrays.
     */
    private String[] boardStrArray = null;
    private BbsBoard[] boardArray = null;
    /**
     * Board the post goes to; it stays null until boards are applied, and save does nothing while
     * it is null.
     */
    private BbsBoard bbsBoard = null;

    /**
     * Set when the "from" extra equals "LifeFragment"; a successful post then opens the board list
     * instead of returning a result.
     */
    private boolean clearActivityTask = false;

    private MyProgressDialog myProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        neighboarRepository = new NeighboarRepository();
        userRepository = new UserRepository();
        commonRepository = new CommonRepository();
        boardSign = getIntent().getIntExtra("boardSign",1);
        // Views are set up before boards are applied, because updateBoard runs at once when boards
        // arrive with the intent and writes to topic_tv.
        initView();
        if(boardSign == 1){
            setTitle("发布邻里话题");
        }else{
            setTitle("发布活动聚会");
        }

        String fromFragment = getIntent().getStringExtra("from");
        if(fromFragment != null && fromFragment.equals("LifeFragment")){
            clearActivityTask = true;
        }

        initData((ArrayList<BbsBoard>) getIntent().getSerializableExtra("board"));
    }

    private void initView() {
        add_photos_bgasnpl.setPlusEnable(true);
        add_photos_bgasnpl.setSortable(false);
        // Caps the layout at nine photos; choicePhotoWrapper asks the picker only for the slots
        // still free.
        add_photos_bgasnpl.setMaxItemCount(9);
        add_photos_bgasnpl.setDelegate(delegate);

        myProgressDialog = new MyProgressDialog(this, R.style.CustomDialog, "请稍后");
    }

    private void initData(ArrayList<BbsBoard> boardList) {
        if (boardList == null || boardList.size() == 0) {
            loadBoard();
        } else {
            updateBoard(boardList);
        }
    }

    private void updateBoard(List<BbsBoard> boardList) {
        // Only the first board with a negative id is removed. Example: ids [5, -1, 8] become [5,
        // 8], and the dialog lists two names.
        int quitChoiceIndex = -1;
        for (int i = 0; i < boardList.size(); i++) {
            if (boardList.get(i).getId() < 0) {
                quitChoiceIndex = i;
                break;
            }
        }
        if (quitChoiceIndex >= 0) {
            // Removes by index and changes the caller's list, which can be the list read from the
            // intent.
            boardList.remove(quitChoiceIndex);
        }
        boardStrArray = new String[boardList.size()];
        boardArray = new BbsBoard[boardList.size()];
        for (int i = 0; i < boardStrArray.length; i++) {
            boardArray[i] = boardList.get(i);
            boardStrArray[i] = boardList.get(i).getBoardName();
        }
        // Defaults the choice to the first board. If the list is empty no board is chosen.
        if (boardArray.length > 0) {
            bbsBoard = boardArray[0];
            topic_tv.setText(boardStrArray[0]);
        }
        // The dialog is rebuilt each time boards are applied; tapping topic_tv shows it.
        topicTypeChooseDialog = DialogCreater.listDialog(this, boardStrArray, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                topic_tv.setText(boardStrArray[position]);
                topicType = position;
                bbsBoard = boardArray[position];
                topicTypeChooseDialog.dismiss();
            }
        });
    }

    private void loadBoard() {
        CommonListReq reqParam = new CommonListReq();
        // First page of at most 20 boards, the same request the board list screen makes.
        reqParam.limit = "20";
        reqParam.page = "1";
        neighboarRepository.getNeighboarTopicBoard(boardSign, reqParam, new ResponseCallback<PageDataRes<BbsBoard>>() {
            @Override
            public void onSuccess(PageDataRes<BbsBoard> dataRes) {
                if (dataRes.code == 0) {
                    List<BbsBoard> list = dataRes.data.getList();
                    updateBoard(list);
                } else {
                    // A non-zero code goes to the inherited checkTokenExpire, and no board is
                    // chosen.
                    checkTokenExpire(dataRes.code);
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker or the preview leaves the photos unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == AppConstants.REQUEST_CODE_PHOTO_CHOOSE) {
            // Picked photos are added after the existing ones, while a preview result replaces the
            // whole set, so photos unchecked in preview are dropped.
            add_photos_bgasnpl.addMoreData(BGAPhotoPickerActivity.getSelectedPhotos(data));
        } else if (requestCode == AppConstants.REQUEST_CODE_PHOTO_PREVIEW) {
            add_photos_bgasnpl.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
        }
    }

    private BGASortableNinePhotoLayout.Delegate delegate = new BGASortableNinePhotoLayout.Delegate() {
        @Override
        public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
            // The picker opens only when both camera and storage permissions are granted; a denial
            // does nothing.
            String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionUtils.isGranted(permissions)) {
                PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        choicePhotoWrapper();
                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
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
            // Passes the current photos as both the previewed and the selected set, so unchecking
            // one in preview removes it when the result returns.
            Intent photoPickerPreviewIntent = new BGAPhotoPickerPreviewActivity.IntentBuilder(NeighboarTopicPublishActivity.this)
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

    // 调用相机 选择照片
    private void choicePhotoWrapper() {
        // Camera shots are stored in this folder at the root of external storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");

        // Example: with the maximum of 9 and 3 photos present, the picker allows 6 more.
        startActivityForResult(new BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(takePhotoDir) // 拍照后照片的存放目录
                .maxChooseCount(add_photos_bgasnpl.getMaxItemCount() - add_photos_bgasnpl.getItemCount()) // 图片选择张数的最大值
                .selectedPhotos(null) // 当前已选中的图片路径集合
                .pauseOnScroll(false) // 滚动列表时是否暂停加载图片
                .build(), 1010);
    }

    /**
     * With no photos the post is sent directly; otherwise every photo is uploaded first and the
     * post is sent only if all succeed.
     */
    private void post(List<String> uploadImages, final PostReq req) {
        if (uploadImages == null || uploadImages.size() == 0) {
            myProgressDialog.show();
            sendPost(req);
        } else {
            imageUrls = new ArrayList<>();
            final int size = uploadImages.size();
            myProgressDialog.show();
            commonRepository.uploadQnFileList(uploadImages, "neighboar", new CommonRepository.UploadFileListCallBack() {
                @Override
                public void callBack(int total, int success, List<String> imageUrls) {
                    if (myProgressDialog != null) {
                        myProgressDialog.dismiss();
                    }
                    XLog.w("图片上传 共" + total + " 成功" + success);
                    // Example: 4 photos with total 4 and success 3 show the toast and send
                    // nothing, and the user can tap save again.
                    if (total == size && total == success) {
                        // The URLs given to the callback, not the imageUrls field, are attached to
                        // the request.
                        req.setPostImages(imageUrls);
                        sendPost(req);
                    } else {
                        ToastCenterUtil.toast(NeighboarTopicPublishActivity.this, "图片上传失败，请检查网络");
                    }
                }
            });
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.button_save, R.id.topic_tv})
    private void onClickEvent(View v){
        switch (v.getId()){
            case R.id.button_save:{
                // The text is trimmed before it is checked and used.
                String contentStr = topic_content.getText().toString().trim();
                if(StringUtils.isTrimEmpty(contentStr)){
                    ToastCenterUtil.toast(this,"内容不能为空");
                    return;
                }

                PostReq req = new PostReq();
                // With no board chosen, for example after a failed or empty load, save returns
                // without feedback.
                if (bbsBoard == null) {
                    return;
                }
                req.setBoardId(bbsBoard.getId());
                req.setPostName(contentStr);
                // The same text serves as both the post name and the post body.
                req.setPostText(contentStr);
                // The estate id comes from the current room in the RoomsData singleton.
                req.setEstateId(RoomsData.getInstance().getRoomInfo().getEstateID().intValue());
                myProgressDialog.show();
                post(add_photos_bgasnpl.getData(), req);
                break;
            }
            case R.id.topic_tv:{
                if(topicTypeChooseDialog != null){
                    topicTypeChooseDialog.show();
                }
                break;
            }
        }
    }

    private void sendPost(PostReq req){
        neighboarRepository.sendPost(req, new ResponseCallback<DataRes<String>>() {
            @Override
            public void onSuccess(DataRes<String> res) {
                if (res.code == 0) {
                    if(!clearActivityTask){
                        Intent intent = new Intent();
                        // Returns the chosen board so the board list screen can find its page by
                        // id and reload it.
                        intent.putExtra("data",bbsBoard);
                        setResult(AppConstants.RESULT_CODE_DATA_OK,intent);
                        finish();
                    }else{
                        // Starts the board list for the same kind, then closes this screen.
                        Intent intent = new Intent(getApplication(), NeighboarTopicActivity.class);
                        intent.putExtra("boardSign",boardSign);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    checkTokenExpire(res.code);
                }
                // The progress dialog is dismissed after every server reply, and also in onFail
                // below.
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }

            @Override
            public void onFail(CommonRes commonRes) {
                networkErrorDialog.show();
                networkErrorDialog.finish(1500);
                if (myProgressDialog != null) {
                    myProgressDialog.dismiss();
                }
            }
        });
    }
}
