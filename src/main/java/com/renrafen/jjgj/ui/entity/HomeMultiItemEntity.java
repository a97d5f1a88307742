/*
 * Turns house and shop lists into one entry type for a multi-type list adapter. Each entry holds
 * its source object untyped and reports TYPE_HOUSE or TYPE_SHOP through getItemType, which the
 * adapter can use to pick a layout. Callers cast getData to the class that matches the type.
 */
package com.renrafen.jjgj.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.renrafen.jjgj.net.entity.HouseResource;
import com.renrafen.jjgj.net.entity.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，对应的Item
 */

public class HomeMultiItemEntity implements MultiItemEntity {

    public static final int TYPE_SHOP = 1;

    public static final int TYPE_HOUSE = 2;


    /**
     * Untyped payload: a HouseResource when built by houseToList, a Shop when built by shopToList.
     */
    private Object data;
    /**
     * A null input gives an empty list, not null, and the input order is kept; shopToList below
     * works the same way.
     */
    public static List<HomeMultiItemEntity> houseToList(List<HouseResource> list){
        List<HomeMultiItemEntity> newList = new ArrayList<>();
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                HomeMultiItemEntity item = new HomeMultiItemEntity();
                item.setData(list.get(i));
                item.setItemType(TYPE_HOUSE);
                newList.add(item);
            }
        }
        return newList;
    }
    public static List<HomeMultiItemEntity> shopToList(List<Shop> list){
        List<HomeMultiItemEntity> newList = new ArrayList<>();
        if (list != null){
            for (int i = 0; i < list.size(); i++) {
                HomeMultiItemEntity item = new HomeMultiItemEntity();
                item.setData(list.get(i));
                item.setItemType(TYPE_SHOP);
                newList.add(item);
            }
        }
        return newList;
    }

    // 默认是 商家
    private int itemType = TYPE_SHOP;
    /**
     * Returns TYPE_SHOP unless setItemType changed it, because that is the field's default.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
