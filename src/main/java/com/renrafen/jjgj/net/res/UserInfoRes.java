/*
 * Response holder carrying a status code, a message and a UserInfo object.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.UserInfo;

public class UserInfoRes {

    public int code;
    public String msg;
    public UserInfo info;
}
