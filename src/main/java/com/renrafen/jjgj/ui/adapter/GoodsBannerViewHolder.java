/*
 * Adds nothing to HomeBannerViewHolder; the constructor only passes the placeholder resource up.
 */
package com.renrafen.jjgj.ui.adapter;

/**
 * 商品详情顶部轮播的页面：商品封面图地址按详情轮播图尺寸加载，未加载出时显示占位图
 */
public class GoodsBannerViewHolder extends HomeBannerViewHolder {

    public GoodsBannerViewHolder(int placeHolderResId) {
        super(placeHolderResId);
    }
}
