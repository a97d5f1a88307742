/*
 * Plain holder whose household id is a boxed Integer, so it stays null when unset.
 */
package com.renrafen.jjgj.net.req;

public class VideoConnectInfoReq {
    /**
     * 设备唯一id
     */
    public String deviceUuid;
    /**
     * 住户id
     */
    public Integer houseHoldId;
}
