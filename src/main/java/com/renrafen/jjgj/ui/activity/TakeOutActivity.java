/*
 * Shows a fixed list of three takeout promotion entries in a vertical RecyclerView titled 外卖优惠.
 * The rows come from getTestData rather than from a request, and TakeoutAdapter renders them.
 */
package com.renrafen.jjgj.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.adapter.TakeoutAdapter;
import com.renrafen.jjgj.ui.entity.TakeoutItem;

import java.util.ArrayList;
import java.util.List;

public class TakeOutActivity extends BaseActivity {
    private RecyclerView recycleView_takeout;
    private TakeoutAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_jump_takeout);

        // initView must follow setContentView, because findViewById looks up recycleView_takeout
        // in that layout.
        initView();
        setTitle("外卖优惠");
    }

    private void initView() {
        recycleView_takeout = findViewById(R.id.recycleView_takeout);
        adapter = new TakeoutAdapter(this, getTestData());
        LinearLayoutManager manager = new LinearLayoutManager(this);

        recycleView_takeout.setLayoutManager(manager);
        recycleView_takeout.setAdapter(adapter);
    }

    /**
     * Each entry gets an id, an icon drawable, a title, a subtitle, a string field and a second
     * drawable, in TakeoutItem's constructor order.
     */
    private List<TakeoutItem> getTestData(){
        List<TakeoutItem> itemList = new ArrayList<>();
        itemList.add(new TakeoutItem(1, R.drawable.food_youxuan, "美团优选 | 美团优选领红包", "全场商品返佣最高3%", "gh_fsafsa", R.drawable.food_youxuan_image));
        itemList.add(new TakeoutItem(2, R.drawable.food_maicai, "买菜到家优惠券", "领券下单拿返佣 最高3.2%", "gh_fsafsa", R.drawable.food_maicai_image));
        itemList.add(new TakeoutItem(3, R.drawable.food_kfc, "肯德基KFC", "在线点餐 外卖送到家", "gh_fsafsa", R.drawable.food_kfc_image));
        return itemList;
    }
}
