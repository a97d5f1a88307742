/*
 * Shows a fixed two-entry list of refuelling offers in a vertical list. The entries are built
 * locally in getTestData, with no network request.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.adapter.RefuelAdapter;
import com.renrafen.jjgj.ui.entity.TakeoutItem;

import java.util.ArrayList;
import java.util.List;

public class RefuelActivity extends BaseActivity {
    private RecyclerView recycleView;
    private RefuelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_jump_refuel);
        initView();
        setTitle("加油优惠");
    }

    private void initView() {
        // The adapter gets its data at construction, so the list is complete as soon as it is
        // attached.
        recycleView = findViewById(R.id.recycleView);
        //实例化适配器
        adapter = new RefuelAdapter(this, getTestData());
        //设置线性布局管理器
        LinearLayoutManager recycleView_layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(recycleView_layoutManager);
        //绑定适配器
        recycleView.setAdapter(adapter);
    }

    /**
     * A new list is built on each call, so the adapter never shares it with another caller.
     */
    private List<TakeoutItem> getTestData() {
        List<TakeoutItem> mData = new ArrayList<>();

        mData.add(new TakeoutItem(1, R.drawable.hotel_image, "优惠加油 新客半价起",
                "首单立减50元", "gh_fsafsa", R.drawable.food_youxuan_image));

        mData.add(new TakeoutItem(2, R.drawable.hotel_image_two, "线上加油 惠在其中",
                "长期最高直降1.8元/L", "gh_fsafsa", R.drawable.food_maicai_image));
        return mData;
    }
}
