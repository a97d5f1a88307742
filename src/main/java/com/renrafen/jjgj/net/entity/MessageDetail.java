/*
 * Public-field holder for one message's title, content, estate, date, status and type.
 */
package com.renrafen.jjgj.net.entity;

public class MessageDetail {
    public String content;
    public String createDate;
    public String estateName;
    public Integer id;
    public Integer status;
    public String title;
    public Integer type;
}
