/*
 * Plain response holder pairing a status code and message with a URL.
 */
package com.renrafen.jjgj.net.res;

public class UserInfoFileRes {

    public int code;
    public String msg;
    public String url;
}
