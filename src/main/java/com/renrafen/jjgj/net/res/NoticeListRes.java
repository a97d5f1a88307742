/*
 * Response with a code, a message, a List of Notice and a nullable Integer closeTips.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.Notice;

import java.util.List;

public class NoticeListRes  {
    public Integer closeTips;
    public int code;
    public List<Notice> list;
    public String msg;
}
