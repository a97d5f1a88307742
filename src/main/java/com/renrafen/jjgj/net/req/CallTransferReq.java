package com.renrafen.jjgj.net.req;

/**
 * 呼叫转移
 */
public class CallTransferReq {

    /**
     * 用户id
     */
    public Integer houseHoldId;
    /**
     * 房屋表id
     */
    public Integer roomId;
    /**
     * 呼叫转移号码，不填即为取消转移
     */
    public String emergencyCall;

}
