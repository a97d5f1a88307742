/*
 * Holds one spec combination of a product: up to five spec values in fixed slots, plus a cover,
 * two prices and a stock count. getSpec maps a slot key to that slot's value. getUsageSpecArray
 * walks the keys in Constants.GOODS_SPEC and reads each one through getSpec to collect the
 * non-blank values in that order. The rest are plain accessors and a toString over every field.
 */
package com.renrafen.jjgj.net.entity;

import com.blankj.utilcode.util.StringUtils;
import com.renrafen.jjgj.app.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格组
 */
public class GoodsSpecGroup implements Serializable {
    private long goodsId;
    /**
     * getSpec reads the slots goodsSpec1 to goodsSpec5 by key, and an unset slot stays null.
     */
    private String goodsSpec1;
    private String goodsSpec2;
    private String goodsSpec3;
    private String goodsSpec4;
    private String goodsSpec5;
    private String specCover;
    private int specMarketPrice;
    private int specPrice;
    private int specStock;

    /**
     * Matches the key exactly and case-sensitively. Any other key yields null, and a null key
     * throws NullPointerException because a switch on a String calls its hashCode.
     */
    public String getSpec(String specName) {
        switch (specName) {
            case "goodsSpec1":
                return goodsSpec1;
            case "goodsSpec2":
                return goodsSpec2;
            case "goodsSpec3":
                return goodsSpec3;
            case "goodsSpec4":
                return goodsSpec4;
            case "goodsSpec5":
                return goodsSpec5;
        }
        return null;
    }

    /**
     * Builds the filled slot values in the order of Constants.GOODS_SPEC and returns an empty
     * array, not null, when that array is null. Example: with keys goodsSpec1 and goodsSpec2,
     * goodsSpec1 = "Red" and goodsSpec2 = "  ", the result is ["Red"], because values that are
     * only whitespace are skipped. A key that is not one of the five slots resolves to null and is
     * skipped. A repeated key adds its value twice.
     */
    public String[] getUsageSpecArray() {
        List<String> strings = new ArrayList<>();
        if (Constants.GOODS_SPEC != null) {
            for (int i = 0; i < Constants.GOODS_SPEC.length; i++) {
                if (getSpec(Constants.GOODS_SPEC[i]) != null && !StringUtils.isTrimEmpty(getSpec(Constants.GOODS_SPEC[i]))) {
                    strings.add(getSpec(Constants.GOODS_SPEC[i]));
                }
            }
        }
        // Passing a zero-length array lets toArray allocate an array of the exact size.
        return strings.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return "GoodsSpecGroup{" +
            "goodsId=" + goodsId +
            ", goodsSpec1='" + goodsSpec1 + '\'' +
            ", goodsSpec2='" + goodsSpec2 + '\'' +
            ", goodsSpec3='" + goodsSpec3 + '\'' +
            ", goodsSpec4='" + goodsSpec4 + '\'' +
            ", goodsSpec5='" + goodsSpec5 + '\'' +
            ", specCover='" + specCover + '\'' +
            ", specMarketPrice=" + specMarketPrice +
            ", specPrice=" + specPrice +
            ", specStock=" + specStock +
            '}';
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsSpec1() {
        return goodsSpec1;
    }

    public void setGoodsSpec1(String goodsSpec1) {
        this.goodsSpec1 = goodsSpec1;
    }

    public String getGoodsSpec2() {
        return goodsSpec2;
    }

    public void setGoodsSpec2(String goodsSpec2) {
        this.goodsSpec2 = goodsSpec2;
    }

    public String getGoodsSpec3() {
        return goodsSpec3;
    }

    public void setGoodsSpec3(String goodsSpec3) {
        this.goodsSpec3 = goodsSpec3;
    }

    public String getGoodsSpec4() {
        return goodsSpec4;
    }

    public void setGoodsSpec4(String goodsSpec4) {
        this.goodsSpec4 = goodsSpec4;
    }

    public String getGoodsSpec5() {
        return goodsSpec5;
    }

    public void setGoodsSpec5(String goodsSpec5) {
        this.goodsSpec5 = goodsSpec5;
    }

    public String getSpecCover() {
        return specCover;
    }

    public void setSpecCover(String specCover) {
        this.specCover = specCover;
    }

    public int getSpecMarketPrice() {
        return specMarketPrice;
    }

    public void setSpecMarketPrice(int specMarketPrice) {
        this.specMarketPrice = specMarketPrice;
    }

    public int getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(int specPrice) {
        this.specPrice = specPrice;
    }

    public int getSpecStock() {
        return specStock;
    }

    public void setSpecStock(int specStock) {
        this.specStock = specStock;
    }
}
