package com.renrafen.jjgj.net.req;

/**
 * 生成密码
 */
public class DoorGuardKeyReq {
    /**
     * 用户id
     */
    public Integer houseHoldId;

    /**
     * 密码有效时间，单位为秒，10分钟:600   家庭生成密码最多为1天：86400
     */
    public String expireTime;

    /**
     * 密码有效次数，传1即可
     */
    public Integer validTimes;
}
