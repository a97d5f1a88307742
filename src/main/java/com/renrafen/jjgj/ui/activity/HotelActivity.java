/*
 * Lists hotel offers in a vertical RecyclerView. onCreate inflates the layout, and initView builds
 * a HotelAdapter over the two fixed rows from getTestData and attaches it with a
 * LinearLayoutManager. The screen title is set last.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.adapter.HotelAdapter;
import com.renrafen.jjgj.ui.entity.TakeoutItem;

import java.util.ArrayList;
import java.util.List;

public class HotelActivity extends BaseActivity {
    private RecyclerView recycleView;
    private HotelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_jump_hotel);
        initView();
        setTitle("酒店优惠");
    }

    private void initView() {
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        // The adapter receives its rows only here; nothing in this class adds or removes rows
        // later.
        adapter = new HotelAdapter(this, getTestData());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adapter);
    }

    private List<TakeoutItem> getTestData() {
        List<TakeoutItem> rows = new ArrayList<>();
        // Both rows share the same discount text and identifier string; they differ only in id,
        // the two drawables and the title.
        rows.add(new TakeoutItem(1, R.drawable.hotel_image, "丽枫酒店订房", "最低立减130元", "gh_fsafsa", R.drawable.food_youxuan_image));
        rows.add(new TakeoutItem(2, R.drawable.hotel_image_two, "丽枫酒店双人房", "最低立减130元", "gh_fsafsa", R.drawable.food_maicai_image));
        return rows;
    }
}
