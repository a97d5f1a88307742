/*
 * Public string fields for authCode, mobile and openId, with no checks.
 */
package com.renrafen.jjgj.net.req;

public class WXBindReq {
    public String authCode;
    public String mobile;
    public String openId;
}
