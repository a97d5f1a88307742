/*
 * Plain public profile fields with no accessors. Numeric fields use Integer and Long wrappers, so
 * an absent value stays null instead of becoming 0.
 */
package com.renrafen.jjgj.net.entity;

/**
 * 用户信息; money is in fen.
 */
public class UserInfo {
    public String memberId;
    public String mobile;
    public String nickname;
    public String wxNickname;
    public String portraitUrl;
    public String headPic;
    public Integer sex;
    public String birthday;
    public String constellation;
    public String signature;
    public String carNo;
    public String vipName;
    public Integer money;
    public Integer estateDistributionFlag;
    public Long shareParentId;
}
