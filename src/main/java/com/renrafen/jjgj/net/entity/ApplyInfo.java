/*
 * Application form data: customer type, room id, name, identity code, header picture, video URL
 * and remark.
 */
package com.renrafen.jjgj.net.entity;

public class ApplyInfo {
    public Integer customerType;
    public Integer roomId;
    public String name;
    public String identityCode;
    public String headerPic;
    public String videoUrl;
    public String remark;
}
