/*
 * Lists the people authorised on the current room. onCreate wires the header add button and an
 * empty adapter. onResume then fetches the list for the current householder id and hands it to the
 * adapter, so nothing loads until RoomsData holds a room.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.DoorGuardRepository;
import com.renrafen.jjgj.net.ResponseCallback;
import com.renrafen.jjgj.net.res.AuthListRes;
import com.renrafen.jjgj.net.res.CommonRes;
import com.renrafen.jjgj.ui.adapter.AccessManagerAdapter;
import com.renrafen.jjgj.ui.adapter.RecordDivider;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 授权管理：当前房间已授权的家人、租客；点一项进编辑，右上角添加
 */
@ContentView(R.layout.activity_access_manager)
public class AccessManagerActivity extends XUtilsBaseActivity {

    @ViewInject(R.id.recycler_view)
    private RecyclerView recyclerView;
    private AccessManagerAdapter adapter;
    private DoorGuardRepository doorGuardRepository = new DoorGuardRepository();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("授权管理");
        setHeaderRightListener("添加", v -> startActivity(new Intent(this, AuthAddActivity.class)));
        adapter = new AccessManagerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecordDivider());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloaded on every resume, so adding, editing or deleting someone shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With no room chosen, nothing is requested and the adapter keeps whatever it already
        // showed.
        if (RoomsData.getInstance().getRoomInfo() == null) {
            return;
        }
        doorGuardRepository.getAuthList(RoomsData.getInstance().getRoomInfo().getHouseHolderId(), new ResponseCallback<AuthListRes>() {
            @Override
            public void onSuccess(AuthListRes res) {
                // Code 0 means success: the adapter's data is replaced and the whole list is
                // redrawn.
                if (res.code == 0) {
                    adapter.setData(res.list);
                    adapter.notifyDataSetChanged();
                } else {
                    // Other codes pass the code, the server msg and a fallback text to
                    // showFailMsg.
                    showFailMsg(res.code, res.msg, "请稍后重试");
                }
            }

            // Transport failures are silent here, and the previous list stays on screen.
            @Override
            public void onFail(CommonRes res) {
            }
        });
    }
}
