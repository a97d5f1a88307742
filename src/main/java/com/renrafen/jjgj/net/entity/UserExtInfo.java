/*
 * Serializable bean holding two lists of long estate ids, a nick name, an int password status and
 * a portrait URL. Its accessors store and return the list references unchanged, so a caller that
 * edits a returned list edits this object. passwordStatus is a primitive and reads 0 until it is
 * set.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.List;

public class UserExtInfo implements Serializable {
    private List<Long> activityEstateIdList;
    private List<Long> topicEstateIdList;
    private String nickName;
    private int passwordStatus;
    private String portraitUrl;

    /**
     * Returns the stored list itself, which is null until setActivityEstateIdList is called.
     */
    public List<Long> getActivityEstateIdList() {
        return activityEstateIdList;
    }

    public void setActivityEstateIdList(List<Long> activityEstateIdList) {
        this.activityEstateIdList = activityEstateIdList;
    }

    public List<Long> getTopicEstateIdList() {
        return topicEstateIdList;
    }

    public void setTopicEstateIdList(List<Long> topicEstateIdList) {
        this.topicEstateIdList = topicEstateIdList;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(int passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }


}
