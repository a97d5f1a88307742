/*
 * Serializable bean for one goods group of a shop. It holds the group's name, sort value, id,
 * creation time and the Goods it contains, plus an observable check flag that bound views can
 * follow.
 */
package com.renrafen.jjgj.net.entity;

import android.databinding.ObservableBoolean;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
    /**
     * An ObservableBoolean notifies bound views when it changes. It starts unchecked and is left
     * out of toString.
     */
    public ObservableBoolean check = new ObservableBoolean(false);
    private long createAt;
    private String goodsGroupName;
    private int goodsGroupSort;
    private List<Goods> goodsList;
    private long id;
    private long shopId;

    @Override
    public String toString() {
        // Printing goodsList calls each Goods' Lombok toString, which also prints its spec lists,
        // so the output grows with the size of the group.
        return "Group{" +
            "createAt=" + createAt +
            ", goodsGroupName='" + goodsGroupName + '\'' +
            ", goodsGroupSort=" + goodsGroupSort +
            ", goodsList=" + goodsList +
            ", id=" + id +
            ", shopId=" + shopId +
            '}';
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getGoodsGroupName() {
        return goodsGroupName;
    }

    public void setGoodsGroupName(String goodsGroupName) {
        this.goodsGroupName = goodsGroupName;
    }

    public int getGoodsGroupSort() {
        return goodsGroupSort;
    }

    public void setGoodsGroupSort(int goodsGroupSort) {
        this.goodsGroupSort = goodsGroupSort;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
