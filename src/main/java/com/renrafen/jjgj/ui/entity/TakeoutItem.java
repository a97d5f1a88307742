/*
 * Holds one takeout shop entry, with a getter and a setter for each field. shopUrl and shopBigUrl
 * are int values, not strings, despite their names.
 */
package com.renrafen.jjgj.ui.entity;

/**
 * 外卖实体对象
 */
public class TakeoutItem {
    /**
     * Sets every field in one call; shopBigUrl comes last, after originalKey and not next to
     * shopUrl, so check argument positions when calling.
     */
    public TakeoutItem(int id, int shopUrl, String shopName, String mark, String originalKey, int shopBigUrl) {
        this.id = id;
        this.shopUrl = shopUrl;
        this.shopName = shopName;
        this.mark = mark;
        this.originalKey = originalKey;
        this.shopBigUrl = shopBigUrl;
    }

    private int id;
    private int shopUrl; // 商户信息
    private String shopName; // 商户名称
    /**
     * mark and originalKey are stored as given; nothing in this class reads meaning into them.
     */
    private String mark;
    private String originalKey;
    private int shopBigUrl;// 商户大图

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShopUrl() {
        return shopUrl;
    }

    public void setShopUrl(int shopUrl) {
        this.shopUrl = shopUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getOriginalKey() {
        return originalKey;
    }

    public void setOriginalKey(String originalKey) {
        this.originalKey = originalKey;
    }

    public int getShopBigUrl() {
        return shopBigUrl;
    }

    public void setShopBigUrl(int shopBigUrl) {
        this.shopBigUrl = shopBigUrl;
    }
}
