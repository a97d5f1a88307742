/*
 * Response with a code, a message and a List of AccessManagerInfo entries.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.AccessManagerInfo;

import java.util.List;

public class AuthListRes {
    public int code;
    public List<AccessManagerInfo> list;
    public String msg;
}
