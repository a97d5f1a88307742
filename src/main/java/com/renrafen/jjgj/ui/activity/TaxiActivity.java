/*
 * Shows a fixed two-entry list of ride-discount offers in a vertical RecyclerView. onCreate
 * inflates the layout, and initView then builds a TakexiAdapter from getTestData and attaches it
 * with a LinearLayoutManager; the title is set after the content view exists.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.adapter.TakexiAdapter;
import com.renrafen.jjgj.ui.entity.TakeoutItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 打车优惠
 */
public class TaxiActivity extends BaseActivity {

    private RecyclerView recycleView_takeout;

    private TakexiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_jump_takeout);
        initView();
        setTitle("打车优惠");
    }

    private void initView() {
        recycleView_takeout = findViewById(R.id.recycleView_takeout);
        // The list is built locally and handed to the adapter once. Nothing here reloads or
        // changes it, so rows appear in the order they are added: id 1, then id 2.
        adapter = new TakexiAdapter(this, getTestData());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView_takeout.setLayoutManager(layoutManager);
        recycleView_takeout.setAdapter(adapter);
    }

    private List<TakeoutItem> getTestData() {
        List<TakeoutItem> list = new ArrayList<>();
        // TakeoutItem arguments are positional: an id, an icon drawable, a display name, a
        // cashback text, an identifier string and a second drawable.
        TakeoutItem item1 = new TakeoutItem(1, R.drawable.taxi_didi, "滴滴打车", "最高返现5.1%", "gh_fsafsa", R.drawable.taxi_didi_image);
        list.add(item1);
        TakeoutItem item2 = new TakeoutItem(2, R.drawable.taxi_gaode, "高德打车", "最高4.2%", "gh_fsafsa", R.drawable.taxi_haluo_image);
        list.add(item2);
        return list;
    }
}
