package com.renrafen.jjgj.net.req;

/**
 * 家庭成员编辑
 */
public class AuthInfoUpdateReq {

    /**
     * 认证来源用户id
     */
    public Integer sourceHouseHoldId;
    /**
     * 用户名称
     */
    public String name;
    /**
     * 备注
     */
    public String remark;
    /**
     * 用户头像
     */
    public String headerPic;
    /**
     * 业主类型 1业主2家庭成员3同住人4租户
     */
    public Integer customerType;
    /**
     * 身份证号码
     */
    public String identityCode;
    /**
     * 手机号
     */
    public String mobile;

    /**
     * 到期时间，格式为yyyyMMdd
     */
    public String expireDate;

    /**
     * 身份证正面
     */
    @Deprecated
    public String idCardFrontUrl;
    /**
     * 身份证反面
     */
    @Deprecated
    public String idCardBackUrl;

    /**
     * 房屋id
     */
    public Integer roomId;
}
