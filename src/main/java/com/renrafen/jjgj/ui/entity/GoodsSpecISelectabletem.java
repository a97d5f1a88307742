/*
 * Holds one selectable spec value for a goods item: a field name and value, a group label, whether
 * it can be chosen, whether it is chosen, and the GoodsSpec it belongs to. The setters store
 * values as given and do not check selected against canSelected.
 */
package com.renrafen.jjgj.ui.entity;

import com.renrafen.jjgj.net.entity.GoodsSpec;

/**
 * 表示商品的规格
 */

public class GoodsSpecISelectabletem {

    // 字段名称
    private String fieldName;

    // 字段值
    private String fieldValue;

    /**
     * Group label, stored as given; the class never compares it.
     */
    private String group;

    // 此规格是否能被选择
    private boolean canSelected;

    // 是否被选择
    private boolean selected;

    /**
     * Source spec object, kept by reference as passed to the setter.
     */
    private GoodsSpec goodsSpec;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isCanSelected() {
        return canSelected;
    }

    public void setCanSelected(boolean canSelected) {
        this.canSelected = canSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public GoodsSpec getGoodsSpec() {
        return goodsSpec;
    }

    public void setGoodsSpec(GoodsSpec goodsSpec) {
        this.goodsSpec = goodsSpec;
    }
}
