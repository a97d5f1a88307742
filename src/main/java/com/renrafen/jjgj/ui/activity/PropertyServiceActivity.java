/*
 * Shows a three-column grid of property-service entries and opens the matching screen when one is
 * tapped. The entries depend on estate parameters: cached ones are used at once, otherwise they
 * are requested and the grid is filled in the callback. Taps are routed by the entry's title text,
 * so the titles built in initItems must match the switch cases exactly.
 */
package com.renrafen.jjgj.ui.activity;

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
import com.renrafen.jjgj.ui.entity.PicTextItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@Deprecated
@ContentView(R.layout.activity_property_service)
public class PropertyServiceActivity extends XUtilsBaseActivity {

    private RecyclerView recyclerView;
    private FunctionAdapter functionAdapter;
    /**
     * Backing list shared with the adapter; initItems clears and refills this same instance, so
     * the adapter only sees the new entries after notifyDataSetChanged.
     */
    private List<PicTextItem> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("物业服务");
        // View setup must come before initData, because initItems can run synchronously and calls
        // notifyDataSetChanged on functionAdapter, which would still be null otherwise.
        intiView();
        initData();
    }

    private void intiView() {
        recyclerView = findViewById(R.id.recycler_view);
        functionAdapter = new FunctionAdapter(R.layout.property_item, data);
        functionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped view is disabled for 200 ms, so a quick double tap cannot start the
                // same screen twice.
                view.setClickable(false);
                ThreadUtils.runOnUiThreadDelayed(()-> view.setClickable(true), 200L);
                PicTextItem item = (PicTextItem) adapter.getData().get(position);
                if(item != null) {
                    // A user without authorization is sent to the introduction screen, whichever
                    // entry was tapped.
                    if (RoomsData.getInstance().hasNoAuth()) {
                        Intent intent = new Intent(PropertyServiceActivity.this, FuncIntroActivity.class);
                        startActivity(intent);
                        return;
                    }
                    HouseHolderInfo houseHolderInfo = RoomsData.getInstance().getRoomInfo();
                    // Without a room or an estate ID the tap is silently ignored and no screen
                    // opens.
                    if(houseHolderInfo == null || houseHolderInfo.getEstateID()==null){
                        return;
                    }
                    // Matches the exact display title set in initItems; a title with no case here
                    // does nothing.
                    switch (item.title){
                        case "放行条":
                            Intent intent = new Intent();
                            intent.setClass(PropertyServiceActivity.this, PassActivity.class);
                            PropertyServiceActivity.this.startActivity(intent);
                            break;
                        case "物业缴费":
                            intent = new Intent();
                            intent.setClass(PropertyServiceActivity.this, PropertyFeeActivity.class);
                            PropertyServiceActivity.this.startActivity(intent);
                            break;
                        case "停车月卡":
                            intent = new Intent();
                            intent.setClass(PropertyServiceActivity.this, ParkCardActivity.class);
                            PropertyServiceActivity.this.startActivity(intent);
                            break;
                        case "联系物业":
                            intent = new Intent();
                            intent.setClass(PropertyServiceActivity.this, ContactPropertyActivity.class);
                            PropertyServiceActivity.this.startActivity(intent);
                            break;
                        case "在线报修":
                            intent = new Intent();
                            intent.setClass(PropertyServiceActivity.this, OnlineReportActivity.class);
                            PropertyServiceActivity.this.startActivity(intent);
                            break;
                    }
                }
            }
        });
        // Three columns, so the two to five entries fill at most two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new AccessControlDivider());
        recyclerView.setAdapter(functionAdapter);
    }

    private void initData() {
        EstateParam param = EstateParamData.getInstance().getEstateParam();
        if (param != null) {
            initItems(param);
            return;
        }
        // Nothing is done on failure, so the grid stays empty with no retry.
        EstateParamData.getInstance().requestData(new EstateParamData.OnEstateParamGetListener() {
            @Override
            public void onDataGet(EstateParam estateParam) {
                initItems(estateParam);
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initItems(EstateParam estateParam) {
        // Clearing first keeps a repeated call from duplicating entries.
        data.clear();
        // Contact and online repair are always listed first, then the optional entries whose flag
        // equals 1; for example releasePass 1, propertyFee 0 and parkCard 1 give four entries:
        // contact, repair, pass, park card.
        PicTextItem contactProperty = new PicTextItem(R.mipmap.wuyefuwu_lianxiwuye, "联系物业");
        PicTextItem onlinRepair = new PicTextItem(R.mipmap.wuyefuwu_zaixianbaoxiu, "在线报修");
        data.add(contactProperty);
        data.add(onlinRepair);
        if (estateParam.getReleasePass() == 1) {
            PicTextItem pass = new PicTextItem(R.mipmap.wuyefuwu_fanghangtiao, "放行条");
            data.add(pass);
        }
        if (estateParam.getPropertyFeeEnable() == 1) {
            PicTextItem propertyFee = new PicTextItem(R.mipmap.wuyefuwu_wuyejiaofei, "物业缴费");
            data.add(propertyFee);
        }
        if (estateParam.getParkCardEnable() == 1) {
            PicTextItem parkCard = new PicTextItem(R.mipmap.wuyefuwu_tingcheyueka, "停车月卡");
            data.add(parkCard);
        }
        functionAdapter.notifyDataSetChanged();
    }
}
