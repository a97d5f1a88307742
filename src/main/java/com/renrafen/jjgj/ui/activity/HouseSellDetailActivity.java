/*
 * Reuses the rental detail screen for a listing that is for sale, overriding only the two text
 * hooks. price shows the total and the unit price, and info adds no rental lines.
 */
package com.renrafen.jjgj.ui.activity;

import com.renrafen.jjgj.net.entity.HouseResource;

import java.text.DecimalFormat;

/**
 * 二手房详情：与租房详情同一页面，价格显示总价和单价，没有出租信息
 */
public class HouseSellDetailActivity extends HouseRentDetailActivity {

    /**
     * 总价除以 1,000,000 为万元，单价以分存储：1205000000 和 850050 显示为 1205.00万 8500.5元/m²
     */
    @Override
    protected String price(HouseResource house) {
        return new DecimalFormat("0.00").format(house.sellPrice / 1000000f) + "万 " + house.singlePrice / 100f + "元/m²";
    }

    @Override
    protected String info(HouseResource house) {
        return "";
    }
}
