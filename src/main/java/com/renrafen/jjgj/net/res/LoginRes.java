/*
 * Login result fields: code, message, token with a long expire, hash, mobile, openId and a
 * nullable redPacketMoney.
 */
package com.renrafen.jjgj.net.res;

public class LoginRes {
    public int code;
    public long expire;
    public String hash;
    public String mobile;
    public String msg;
    public String openId;
    public Integer redPacketMoney;
    public String token;
}
