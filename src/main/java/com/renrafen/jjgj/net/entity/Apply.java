/*
 * One household application record as plain public fields: status and message, customer type, the
 * estate, alley, building and room, the applicant's personal details, image and video URLs, remark
 * and creation date.
 */
package com.renrafen.jjgj.net.entity;

public class Apply {
    /**
     * Primitive int, so it reads 0 when never set, unlike the nullable Integer fields.
     */
    public int houseHoldId;
    public Integer applyStatus;
    public String applyMsg;
    public Integer customerType;
    public String estateName;
    public String alleyName;
    public String buildingName;
    public String roomNumber;
    public String name;
    public String sex;
    public String birthday;
    public String identityCode;
    public String idCardFrontUrl;
    public String idCardBackUrl;
    public String headerPic;
    public String videoUrl;
    public String remark;
    public String createDate;
}
