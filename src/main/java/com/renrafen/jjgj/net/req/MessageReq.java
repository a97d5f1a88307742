/*
 * Message list query: user id plus string paging and type fields.
 */
package com.renrafen.jjgj.net.req;

/**
 * 消息中心列表
 */
public class MessageReq {

    public Integer userId;

    //页数
    public String page;

    //一页多少条数据
    public String limit;

    //消息类型：1,2,3,4
    public String type;

}
