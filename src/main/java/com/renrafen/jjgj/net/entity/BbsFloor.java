/*
 * Serializable bean for one floor: its text, image list, time, good count, author, the floor it
 * replies to and that floor's reply count and user. Private fields are reached only through plain
 * getters and setters, and toString prints every field.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.List;

public class BbsFloor implements Serializable {

    private int floorGetGood;
    /**
     * floorId, floorTime and replyFloor are primitive longs that default to 0 when unset, so 0
     * cannot be told apart from a missing value.
     */
    private long floorId;
    /**
     * The setter stores the given list reference as is, so the caller and this floor share one
     * list.
     */
    private List<String> floorImages;
    private String floorText;
    private long floorTime;
    private long replyFloor;
    private int replyFloorCount;
    /**
     * Java serialization of a floor also serializes any non-null BbsUser here, so BbsUser must be
     * serializable too.
     */
    private BbsUser replyFloorUserInfo;
    private BbsUser userInfo;

    /**
     * Builds one line from all nine fields; only floorText is quoted, and the list and user
     * objects appear through their own toString, or as null.
     */
    @Override
    public String toString() {
        return "BbsFloor{" +
                "floorGetGood=" + floorGetGood +
                ", floorId=" + floorId +
                ", floorImages=" + floorImages +
                ", floorText='" + floorText + '\'' +
                ", floorTime=" + floorTime +
                ", replyFloor=" + replyFloor +
                ", replyFloorCount=" + replyFloorCount +
                ", replyFloorUserInfo=" + replyFloorUserInfo +
                ", userInfo=" + userInfo +
                '}';
    }

    public int getFloorGetGood() {
        return floorGetGood;
    }

    public void setFloorGetGood(int floorGetGood) {
        this.floorGetGood = floorGetGood;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this floor.
     */
    public List<String> getFloorImages() {
        return floorImages;
    }

    public void setFloorImages(List<String> floorImages) {
        this.floorImages = floorImages;
    }

    public String getFloorText() {
        return floorText;
    }

    public void setFloorText(String floorText) {
        this.floorText = floorText;
    }

    public long getFloorTime() {
        return floorTime;
    }

    public void setFloorTime(long floorTime) {
        this.floorTime = floorTime;
    }

    public long getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(long replyFloor) {
        this.replyFloor = replyFloor;
    }

    public int getReplyFloorCount() {
        return replyFloorCount;
    }

    public void setReplyFloorCount(int replyFloorCount) {
        this.replyFloorCount = replyFloorCount;
    }

    public BbsUser getReplyFloorUserInfo() {
        return replyFloorUserInfo;
    }

    public void setReplyFloorUserInfo(BbsUser replyFloorUserInfo) {
        this.replyFloorUserInfo = replyFloorUserInfo;
    }

    public BbsUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(BbsUser userInfo) {
        this.userInfo = userInfo;
    }
}
