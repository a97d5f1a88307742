/*
 * A Serializable cart line holding goods, shop and pricing values, with five goodsStatus codes
 * defined as constants. Identity is reduced to trolleyId alone: equals, canEqual and hashCode all
 * look only at that id. Hash-based collections therefore treat two lines with the same id as one,
 * whatever their counts or prices. The remaining members are plain accessors and a toString that
 * lists every field.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.Arrays;

public class Trolley implements Serializable {
    /**
     * goodsStatus is compared against these five codes, 0 through 4; the setter does not reject
     * other values.
     */
    public static final int GOODS_STATUS_DOWN = 0;
    public static final int GOODS_STATUS_UP = 1;
    public static final int GOODS_STATUS_DELETE = 2;
    public static final int GOODS_STATUS_INEXAM = 3;
    public static final int GOODS_STATUS_EXAMFAIL = 4;
    private long createAt;
    private int goodsAddPrice;
    private int goodsCount;
    private String goodsCover;
    private long goodsId;
    private String goodsName;
    private String[] goodsSpecList;
    private int goodsStatus;
    private int price;
    private long shopId;
    private String shopName;
    private long trolleyId;
    private long updateAt;

    /**
     * Part of the equality scheme: a subclass can override this to return false for plain Trolley
     * objects, and equals consults it on the other side.
     */
    protected boolean canEqual(Object o) {
        return o instanceof Trolley;
    }

    // Two trolley entries are equal when they share the same trolleyId.
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Trolley)) {
            return false;
        }
        Trolley other = (Trolley) o;
        // Asking other.canEqual(this), rather than this.canEqual(other), keeps equals symmetric
        // when a subclass narrows canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        // Counts, prices and status are ignored, so a set or map keyed by Trolley keeps one entry
        // per id, and an updated copy matches the stale one.
        return getTrolleyId() == other.getTrolleyId();
    }

    @Override
    public int hashCode() {
        // The shift binds tighter than the xor, so this folds the high 32 bits into the low ones
        // before the int cast. For example, trolleyId 5 gives 5 ^ 0 = 5 and a hash of 64.
        // trolleyId 4294967297 gives 4294967297 ^ 1 = 4294967296, which casts to 0, for a hash of
        // 59.
        long trolleyId = getTrolleyId();
        return 59 + (int) (trolleyId ^ trolleyId >>> 32);
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getGoodsAddPrice() {
        return goodsAddPrice;
    }

    public void setGoodsAddPrice(int goodsAddPrice) {
        this.goodsAddPrice = goodsAddPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getGoodsCover() {
        return goodsCover;
    }

    public void setGoodsCover(String goodsCover) {
        this.goodsCover = goodsCover;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String[] getGoodsSpecList() {
        return goodsSpecList;
    }

    public void setGoodsSpecList(String[] goodsSpecList) {
        this.goodsSpecList = goodsSpecList;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public long getTrolleyId() {
        return trolleyId;
    }

    public void setTrolleyId(long trolleyId) {
        this.trolleyId = trolleyId;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    /**
     * goodsSpecList goes through Arrays.toString so its entries are listed; every other field is
     * appended as is.
     */
    @Override
    public String toString() {
        return "Trolley{" +
                "createAt=" + createAt +
                ", goodsAddPrice=" + goodsAddPrice +
                ", goodsCount=" + goodsCount +
                ", goodsCover='" + goodsCover + '\'' +
                ", goodsId=" + goodsId +
                ", goodsName='" + goodsName + '\'' +
                ", goodsSpecList=" + Arrays.toString(goodsSpecList) +
                ", goodsStatus=" + goodsStatus +
                ", price=" + price +
                ", shopId=" + shopId +
                ", shopName='" + shopName + '\'' +
                ", trolleyId=" + trolleyId +
                ", updateAt=" + updateAt +
                '}';
    }
}
