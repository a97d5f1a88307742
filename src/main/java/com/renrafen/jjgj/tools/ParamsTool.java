/*
 * Each public method forwards to suffix with a fixed width for one display spot. The widths are
 * 750 for full-width banners and post detail images, 400 for house layouts and large avatars, and
 * 300 for list covers, goods, repair and post list images. Shop icons, order items and cart items
 * use 200, and avatars and door snapshots use 100.
 */
package com.renrafen.jjgj.tools;

import android.text.TextUtils;

/**
 * 给图片地址加上按显示位置取缩略图的参数（imageView2，宽度限定，等比缩放）
 */
public class ParamsTool {

    /**
     * A null or empty url is returned unchanged, so callers can pass a missing image straight
     * through. Otherwise the query is appended; for example, a.jpg with width 300 gives
     * a.jpg?imageView2/2/w/300.
     */
    private static String suffix(String url, int width) {
        return TextUtils.isEmpty(url) ? url : url + "?imageView2/2/w/" + width;
    }

    // 首页广告
    public static String addSuffixBannerAd(String url) {
        return suffix(url, 750);
    }

    // 轮播大图
    public static String addSuffixBannerDetail(String url) {
        return suffix(url, 750);
    }

    // 钥匙页广告
    public static String addSuffixKeyAd(String url) {
        return suffix(url, 750);
    }

    // 户型图
    public static String addSuffixHouseLayout(String url) {
        return suffix(url, 400);
    }

    // 列表封面（房源、商家、商品）
    public static String addSuffixCommonHouseItem(String url) {
        return suffix(url, 300);
    }

    // 首页商家
    public static String addSuffixHomeHouseItem(String url) {
        return suffix(url, 300);
    }

    // 商家页商品
    public static String addSuffixGoodsItem(String url) {
        return suffix(url, 300);
    }

    // 商家头像
    public static String addSuffixShopIcon(String url) {
        return suffix(url, 200);
    }

    // 订单商品
    public static String addSuffixOrderItem(String url) {
        return suffix(url, 200);
    }

    // 购物车商品
    public static String addSuffixTrolleyItem(String url) {
        return suffix(url, 200);
    }

    // 报修图片
    public static String addSuffixRepairItem(String url) {
        return suffix(url, 300);
    }

    // 帖子列表图片
    public static String addSuffixNeighboarTopicItem(String url) {
        return suffix(url, 300);
    }

    // 帖子详情图片
    public static String addSuffixNeighboarTopicDetailContentItem(String url) {
        return suffix(url, 750);
    }

    // 帖子作者头像
    public static String addSuffixNeighboarTopicHeadItem(String url) {
        return suffix(url, 100);
    }

    // 回复者头像
    public static String addSuffixNeighboarTopicFloorHeadItem(String url) {
        return suffix(url, 100);
    }

    // 开门记录抓拍
    public static String addSuffixOpendoorHead(String url) {
        return suffix(url, 100);
    }

    // 头像小图
    public static String addSuffixHeadSmall(String url) {
        return suffix(url, 100);
    }

    // 头像大图
    public static String addSuffixHeadBig(String url) {
        return suffix(url, 400);
    }
}
