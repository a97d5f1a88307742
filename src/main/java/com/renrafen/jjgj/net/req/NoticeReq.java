/*
 * Do-not-disturb settings for one household; times are plain strings, so no format is checked
 * here.
 */
package com.renrafen.jjgj.net.req;

/**
 * 设置免打扰时间
 */
public class NoticeReq {

    /**
     * 用户id
     */
    public Integer houseHoldId;

    /**
     * 是否开启免打扰：1表示是
     */
    public Integer enableNotice;
    /**
     * 免打扰开始时间格式为 yyyyMMdd HH:mm
     */
    public String unNoticeStartTime;

    public String unNoticeEndTime;
}
