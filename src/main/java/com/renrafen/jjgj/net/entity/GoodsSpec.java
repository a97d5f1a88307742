/*
 * Serializable bean for one spec dimension of a product: the slot key it maps to, its group label
 * and its value names. It has hand-written accessors and a toString that prints all three fields.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格说明
 */
public class GoodsSpec implements Serializable {
    /**
     * 规格字段名称，例如goodsSpec1
     */
    private String filedName;
    /**
     * 规格分组名称，例如颜色
     */
    private String specGroupName;
    /**
     * 规格集合
     */
    private List<String> specNames;

    @Override
    public String toString() {
        // specNames is printed through the list's own toString, so a null list appears as "null".
        return "GoodsSpec{" +
            "filedName='" + filedName + '\'' +
            ", specGroupName='" + specGroupName + '\'' +
            ", specNames=" + specNames +
            '}';
    }

    public String getFiledName() {
        return filedName;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }

    public String getSpecGroupName() {
        return specGroupName;
    }

    public void setSpecGroupName(String specGroupName) {
        this.specGroupName = specGroupName;
    }

    public List<String> getSpecNames() {
        return specNames;
    }

    public void setSpecNames(List<String> specNames) {
        this.specNames = specNames;
    }
}
