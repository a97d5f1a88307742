/*
 * Builds the "智慧生活·家" screen: a three-column grid of door-access and property-service entries,
 * each of which opens another activity when tapped. initData takes the estate parameters from the
 * EstateParamData cache, or requests them, and initItems turns their enable flags into the item
 * list. The click listener first checks authorisation and that a room with an estate ID is
 * selected, then dispatches on the item's title. Password opening can also be blocked by an
 * overdue-fee penalty, which shows a dialog that links to fee payment.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.entity.HouseHolderInfo;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.adapter.FunctionAdapter;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.entity.PicTextItem;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 智慧生活·家：门禁与物业功能入口
 */
@ContentView(R.layout.activity_smart_home)
public class SmartHomeActivity extends XUtilsBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Shared with functionAdapter, which holds this same list, so initItems changes it in place
     * and then notifies the adapter rather than handing over a new list.
     */
    private List<PicTextItem> data = new ArrayList<>();
    private FunctionAdapter functionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("智慧生活·家");

        // intiView must run first: initData can call initItems at once when the parameters are
        // cached, and initItems calls functionAdapter.notifyDataSetChanged, which needs the
        // adapter to exist.
        intiView();
        initData();
    }

    private void intiView(){
        recyclerView = findViewById(R.id.recycler_view);

        functionAdapter = new FunctionAdapter(R.layout.property_item, data);
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped cell is disabled for 200 ms so a fast double tap does not start the
                // same activity twice.
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed( () -> view.setClickable(true), 200L );

                PicTextItem item = (PicTextItem) adapter.getData().get(position);
                if (item == null)
                    return ;

                // 无权限，跳到功能介绍页
                if( RoomsData.getInstance().hasNoAuth() ){
                    Intent intent = new Intent(SmartHomeActivity.this, FuncIntroActivity.class);
                    startActivity(intent);
                    return ;
                }

                HouseHolderInfo roomInfo = RoomsData.getInstance().getRoomInfo();
                // Every function needs a selected room that has an estate ID, so the check happens
                // before the title dispatch.
                if( roomInfo == null || roomInfo.getEstateID() == null ){
                    ToastCenterUtil.toast( SmartHomeActivity.this, "请先选择房间" );
                    return ;
                }

                // Dispatch uses the display titles, so each case string must match the title given
                // in initItems exactly; a title with no matching case does nothing on tap.
                switch (item.title){
                    case "物业缴费":
                        Intent intent = null;

                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, PropertyFeeActivity.class);
                        startActivity(intent);
                        break;
                    case "门禁视频":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, DoorGuardVideoActivity.class);
                        startActivity(intent);
                        break;
                    case "密码开门":
                        // Uses only the cached parameters here, so a stale or missing cache
                        // changes whether the penalty dialog appears.
                        EstateParam param = EstateParamData.getInstance().getEstateParam();
                        if( param != null ){
                            // Password opening is blocked only when the penalty status is 1 and
                            // the penalty type is 4. With that outer check, the inner switch
                            // always takes case 4, so the title becomes "所有开门方式已停用".
                            if( param.getPunishStatus() == 1 && param.getOverduePunishType() == 4 ){
                                String method = "";
                                int type = param.getOverduePunishType() ;
                                switch( type ){
                                    case 1:
                                        method = "人脸识别开门已停用";
                                        break;
                                    case 2:
                                        method = "APP钥匙包开门已停用";
                                        break;
                                    case 3:
                                        method = "门卡开门已停用";
                                        break;
                                    case 4:
                                        method = "所有开门方式已停用";
                                        break;
                                }
                                // For type 4 the message reads "物业费逾期导致所有开门方式已停用，缴费后自动启用".
                                String msg = "物业费逾期导致" + method + "，缴费后自动启用" ;

                                // "去缴费" opens the property-fee page and then dismisses the dialog;
                                // "关闭" only dismisses it.
                                DialogCreater.alertDialog( SmartHomeActivity.this, method, msg, "去缴费", "关闭", new DialogCreater.DialogAlertCallBack() {
                                    @Override
                                    public void confirm(Dialog dialog) {
                                        Intent intent = new Intent();
                                        intent.setClass(SmartHomeActivity.this, PropertyFeeActivity.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void cancel(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                } ).show();
                                // Returning here keeps the password page from opening while the
                                // penalty applies.
                                return ;
                            }
                        }else{
                            // With no cached parameters, a request with no listener is started
                            // only to fill the cache for later taps. Control still falls through
                            // and opens the password page this time.
                            EstateParamData.getInstance().requestData( null );
                        }

                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, ShareDoorPasswordActivity.class);
                        startActivity(intent);
                        break;
                    case "开门记录":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, OpendoorRecordsActivity.class);
                        startActivity(intent);
                        break;
                    case "授权管理":
                        // Only an owner of the selected room may open authorisation management;
                        // anyone else gets a toast and stays on this screen.
                        if( !RoomsData.getInstance().isOwner() ){
                            ToastCenterUtil.toast( SmartHomeActivity.this, "您不是业主，无法进行授权管理" );
                            return ;
                        }
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, AccessManagerActivity.class);
                        startActivity(intent);
                        break;
                    case "呼叫转接":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, CallTransferActivity.class);
                        startActivity(intent);
                        break;
                    case "勿扰模式":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, NoticeActivity.class);
                        startActivity(intent);
                        break;
                    case "联系物业":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, ContactPropertyActivity.class);
                        startActivity(intent);
                        break;
                    case "在线报修":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, OnlineReportActivity.class);
                        startActivity(intent);
                        break;
                    case "放行条":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, PassActivity.class);
                        startActivity(intent);
                        break;
                    case "停车月卡":
                        intent = new Intent();
                        intent.setClass(SmartHomeActivity.this, ParkCardActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Three columns, so the 8 to 11 items that initItems builds fill 3 or 4 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new AccessControlDivider());
        recyclerView.setAdapter(functionAdapter);
    }

    private void initData() {
        // The grid stays empty until parameters arrive; if the request fails, onFail does nothing
        // and the grid stays empty.
        EstateParam param = EstateParamData.getInstance().getEstateParam();
        if( param != null ){
            initItems( param );
        }else{
            EstateParamData.getInstance().requestData(new EstateParamData.OnEstateParamGetListener() {
                @Override
                public void onDataGet(EstateParam param) {
                    initItems(param);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    private void initItems(EstateParam param) {
        // Cleared first so that a repeated call rebuilds the list instead of appending duplicates.
        data.clear();

        // Each optional entry appears only when its flag equals exactly 1. The fixed entries keep
        // their order, so all three optional flags on gives 11 items, and all off gives 8.
        if( param.getPropertyFeeEnable() == 1 ){
            PicTextItem payFeeItem = new PicTextItem( R.mipmap.wuyefuwu_wuyejiaofei, "物业缴费" );
            data.add( payFeeItem );
        }

        PicTextItem videoItem = new PicTextItem(R.mipmap.menjingongneng_01, "门禁视频");
        data.add(videoItem);

        PicTextItem pwdOpenDoorItem = new PicTextItem(R.mipmap.menjingongneng_02, "密码开门");
        data.add(pwdOpenDoorItem);

        PicTextItem openDoorRecrodItem = new PicTextItem(R.mipmap.menjingongneng_03, "开门记录");
        data.add(openDoorRecrodItem);

        PicTextItem authManagerItem = new PicTextItem(R.mipmap.menjingongneng_04, "授权管理");
        data.add(authManagerItem);

        PicTextItem callTransferItem = new PicTextItem(R.mipmap.menjingongneng_05, "呼叫转接");
        data.add(callTransferItem);

        PicTextItem noInterruptModeItem = new PicTextItem(R.mipmap.menjingongneng_06, "勿扰模式");
        data.add(noInterruptModeItem);

        PicTextItem contactPropertyItem = new PicTextItem(R.mipmap.wuyefuwu_lianxiwuye, "联系物业");
        PicTextItem onlineReportItem = new PicTextItem(R.mipmap.wuyefuwu_zaixianbaoxiu, "在线报修");
        data.add(contactPropertyItem);
        data.add(onlineReportItem);

        // The release-pass entry sits between the property entries and the parking entry when
        // enabled.
        if( param.getReleasePass() == 1 ){
            PicTextItem promulgatedReportItem = new PicTextItem(R.mipmap.wuyefuwu_fanghangtiao, "放行条");
            data.add(promulgatedReportItem);
        }

        if( param.getParkCardEnable() == 1 ){
            PicTextItem parkMonthCardItem = new PicTextItem(R.mipmap.wuyefuwu_tingcheyueka, "停车月卡");
            data.add(parkMonthCardItem);
        }

        // Called after every rebuild, including the one from the asynchronous request callback, so
        // the grid shows the new list.
        functionAdapter.notifyDataSetChanged();
    }
}
