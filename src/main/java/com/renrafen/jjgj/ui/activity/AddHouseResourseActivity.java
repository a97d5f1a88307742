/*
 * Lists the rooms held in RoomsData's validList and opens the rental form for the tapped room. The
 * adapter stores each room as the tapped view's tag, and the click listener passes it on as the
 * Parcelable extra "key_room". The list is read once in onCreate and is not reloaded.
 */
package com.renrafen.jjgj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.base.XUtilsBaseActivity;
import com.renrafen.jjgj.data.RoomsData;
import com.renrafen.jjgj.net.res.RoomsRes;
import com.renrafen.jjgj.ui.adapter.PublishHouseAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布房源：从已认证的房屋中选一间，进入出租信息填写
 */
@ContentView(R.layout.activity_add_house_resourse)
public class AddHouseResourseActivity extends XUtilsBaseActivity {
    @ViewInject(R.id.data_rv)
    private RecyclerView data_rv;
    @ViewInject(R.id.empty_view)
    private View empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发布房源");
        PublishHouseAdapter adapter = new PublishHouseAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddHouseResourseActivity.this, AddHouseResourseRentActivity.class);
                // The cast relies on the adapter having set a Parcelable tag on the clicked view.
                intent.putExtra("key_room", (Parcelable) v.getTag());
                startActivity(intent);
            }
        });
        RoomsRes roomsRes = RoomsData.getInstance().getRoomsRes();
        // When RoomsData holds no response yet, the adapter is given null instead of a list.
        adapter.setData(roomsRes == null ? null : roomsRes.validList);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(adapter);
        // Evaluated once after the data is set, so the empty view reflects only the rooms present
        // at creation.
        empty_view.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
