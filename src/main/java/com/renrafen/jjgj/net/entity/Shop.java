/*
 * Serializable shop record with private fields behind plain getters and setters. toBrief produces
 * a detached copy without groups. toString renders every field except phoneList, expanding the two
 * arrays element by element. Because the class is Serializable and toBrief relies on a deep clone,
 * any type placed in groups or phoneList must also survive that cloning.
 */
package com.renrafen.jjgj.net.entity;

import com.blankj.utilcode.util.CloneUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Shop implements Serializable {
    private long id;
    private String shopName;
    private String shopAddress;
    private String shopPhone;
    private int shopStatus;
    private String shopOpeningStart;
    private String shopOpeningEnd;
    /**
     * opening is a flag separate from shopStatus; nothing in this class derives one from the
     * other.
     */
    private boolean opening;
    private String shopMainCover;
    /**
     * features and shopFlagList are arrays, so toString passes them through Arrays.toString to
     * list their elements rather than printing an array identity.
     */
    private String[] features;
    private int shopSortValue;
    private String longitude;
    private String latitude;
    private long createAt;
    private List<Group> groups;
    private String[] shopFlagList;
    private List<ShopPhone> phoneList;

    /**
     * Deep-clones this shop with CloneUtils and then sets groups to null on the copy only. The
     * original keeps its groups, and the copy's other fields are independent of this instance, so
     * edits to either do not reach the other.
     */
    public Shop toBrief() {
        Shop shop = CloneUtils.deepClone(this, Shop.class);
        shop.groups = null;
        return shop;
    }

    /**
     * groups is appended through the list's own toString, so each element's toString decides how
     * it appears; a null list prints as null.
     */
    @Override
    public String toString() {
        return "Shop{" +
                "id=" + id +
                ", shopName='" + shopName + '\'' +
                ", shopAddress='" + shopAddress + '\'' +
                ", shopPhone='" + shopPhone + '\'' +
                ", shopStatus=" + shopStatus +
                ", shopOpeningStart='" + shopOpeningStart + '\'' +
                ", shopOpeningEnd='" + shopOpeningEnd + '\'' +
                ", opening=" + opening +
                ", shopMainCover='" + shopMainCover + '\'' +
                ", features=" + Arrays.toString(features) +
                ", shopSortValue=" + shopSortValue +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", createAt=" + createAt +
                ", groups=" + groups +
                ", shopFlagList=" + Arrays.toString(shopFlagList) +
                '}';
    }

    /**
     * The accessors store and return the same array and list references they are given, so a
     * change made through them is shared with this shop, unlike the copy made by toBrief.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    public String getShopOpeningStart() {
        return shopOpeningStart;
    }

    public void setShopOpeningStart(String shopOpeningStart) {
        this.shopOpeningStart = shopOpeningStart;
    }

    public String getShopOpeningEnd() {
        return shopOpeningEnd;
    }

    public void setShopOpeningEnd(String shopOpeningEnd) {
        this.shopOpeningEnd = shopOpeningEnd;
    }

    public boolean isOpening() {
        return opening;
    }

    public void setOpening(boolean opening) {
        this.opening = opening;
    }

    public String getShopMainCover() {
        return shopMainCover;
    }

    public void setShopMainCover(String shopMainCover) {
        this.shopMainCover = shopMainCover;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }

    public int getShopSortValue() {
        return shopSortValue;
    }

    public void setShopSortValue(int shopSortValue) {
        this.shopSortValue = shopSortValue;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public String[] getShopFlagList() {
        return shopFlagList;
    }

    public void setShopFlagList(String[] shopFlagList) {
        this.shopFlagList = shopFlagList;
    }

    public List<ShopPhone> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<ShopPhone> phoneList) {
        this.phoneList = phoneList;
    }

}
