/*
 * Holds one product's data; Lombok's @Data generates its getters, setters, equals, hashCode and
 * toString from all the fields below.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Goods implements Serializable {

    private long createAt;
    private String goodsCover;
    private ArrayList<String> goodsCoversList;
    private long goodsGroupId;
    private String goodsGroupName;
    private int goodsGroupSort;
    private ArrayList<String> goodsImagesList;
    private String goodsName;
    private String goodsPriceRange;
    private long goodsSoldCount;
    private int goodsStatus;
    private long goodsViewCount;
    private int hotFlag;
    private long id;
    private String latitude;
    private String longitude;
    private long shopId;
    private int sortValue;
    private String[] goodsFeaturesList;
    private Integer specFlag;
    /**
     * Lists the spec dimensions of the product; each entry's filedName is a key that
     * GoodsSpecGroup.getSpec uses to read that dimension from the entries in specs.
     */
    private List<GoodsSpec> specConfig;
    private List<GoodsSpecGroup> specs;
    private Integer internalSupplyFlag;
}
