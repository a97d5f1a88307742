/*
 * Shows the door access menu as a three-column grid of six icon-and-label entries and sends each
 * tap to the matching screen. The activity is itself the click listener given to the adapter, so
 * onClick receives the tapped item view and reads its tag as the entry's index in the list built
 * in intiView. Two entries can block navigation: the password entry may first show a fee-overdue
 * dialog based on the cached estate parameters, and the authorization entry opens only for owners.
 */
package com.renrafen.jjgj.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.EstateParamData;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.entity.EstateParam;
import com.renrafen.jjgj.ui.adapter.AccessControlDivider;
import com.renrafen.jjgj.ui.adapter.PicTextAdapter;
import com.renrafen.jjgj.ui.dialog.DialogCreater;
import com.renrafen.jjgj.ui.entity.PicTextItem;
import com.renrafen.jjgj.ui.utils.ToastCenterUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_access_control)
public class DoorAccessActivity extends XUtilsBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PicTextAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("门禁功能");
        intiView();
    }

    /**
     * Entries are added in a fixed order, and onClick relies on that order, so inserting or
     * reordering items here needs matching changes to the pos checks.
     */
    private void intiView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        List<PicTextItem> list = new ArrayList<>();
        PicTextItem t1 = new PicTextItem(R.mipmap.menjingongneng_01, "门禁视频");
        PicTextItem t2 = new PicTextItem(R.mipmap.menjingongneng_02, "密码开门");
        PicTextItem t3 = new PicTextItem(R.mipmap.menjingongneng_03, "开门记录");
        PicTextItem t4 = new PicTextItem(R.mipmap.menjingongneng_04, "授权管理");
        PicTextItem t5 = new PicTextItem(R.mipmap.menjingongneng_05, "呼叫转接");
        PicTextItem t6 = new PicTextItem(R.mipmap.menjingongneng_06, "勿扰模式");
        list.add(t1);
        list.add(t2);
        list.add(t3);
        list.add(t4);
        list.add(t5);
        list.add(t6);

        adapter = new PicTextAdapter(this, R.layout.access_item, this);
        adapter.setData(list);
        // Three columns lay the six entries out as two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AccessControlDivider());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the item root view are handled; any other view id does nothing.
        if (v.getId() == R.id.access_item) {
            // The tag is the entry index: 0 video, 1 password, 2 records, 3 authorization, 4 call
            // transfer, 5 do-not-disturb.
            int pos = (Integer) v.getTag();
            Intent intent = new Intent();

            if (pos == 0) {
                intent.setClass(this, DoorGuardVideoActivity.class);
            } else if (pos == 1) {
                // Estate parameters come from a shared cache; when they are absent, a fetch starts
                // with no callback and the password screen still opens without waiting for it.
                EstateParam param = EstateParamData.getInstance().getEstateParam();
                if (param != null) {
                    // The blocking dialog appears only when the punish status is 1 and the overdue
                    // punish type is 4.
                    if (param.getPunishStatus() == 1 && param.getOverduePunishType() == 4) {
                        int type = param.getOverduePunishType();
                        String title = "";
                        switch (type) {
                            case 1:
                                title = "人脸识别开门已停用";
                                break;
                            case 2:
                                title = "APP钥匙包开门已停用";
                                break;
                            case 3:
                                title = "门卡开门已停用";
                                break;
                            case 4:
                                title = "所有开门方式已停用";
                                break;
                        }

                        // The title is reused inside the message; confirming opens the property
                        // fee screen, and both buttons dismiss the dialog.
                        DialogCreater.alertDialog(this, title,
                                "物业费逾期导致" + title + "，缴费后自动启用",
                                "去缴费", "关闭", new DialogCreater.DialogAlertCallBack() {
                            @Override
                            public void confirm(Dialog dialog) {
                                Intent intent = new Intent();
                                intent.setClass(DoorAccessActivity.this, PropertyFeeActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel(Dialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();

                        // Returning here stops the password screen from opening while the dialog
                        // is up.
                        return;
                    }
                } else {
                    EstateParamData.getInstance().requestData(null);
                }
                intent.setClass(this, ShareDoorPasswordActivity.class);
            }
            else if (pos == 2) {
                intent.setClass(this, OpendoorRecordsActivity.class);
            } else if (pos == 3) {
                // Non-owners get a toast and no navigation, because the early return skips
                // startActivity.
                if (RoomsData.getInstance().isOwner()) {
                    intent.setClass(this, AccessManagerActivity.class);
                } else {
                    ToastCenterUtil.toast(this, "您不是业主，无法进行授权管理");
                    return;
                }
            }
            else if (pos == 4) {
                intent.setClass(this, CallTransferActivity.class);
            } else if (pos == 5) {
                intent.setClass(this, NoticeActivity.class);
            }

            // A single startActivity call launches whichever class the branch above set.
            startActivity(intent);
        }
    }
}
