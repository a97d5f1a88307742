package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

/**
 * App configuration entry (icons, services); url is the router key or an http link. Serializable
 * because icon lists are cached with SPTools.
 */
public class Appconfig implements Serializable {
    /**
     * No serialVersionUID is declared, so changing these fields makes cached icon lists unreadable
     * and SPTools.readObject returns null.
     */
    public int position;
    public String title;
    public String subTitle;
    // 1：H5链接，0：应用内跳转
    public int type;
    public int category;
    public String pic;
    public String titleColorValue;
    public String url;
    public String extra;
    /**
     * id is a boxed Long and may be null, unlike the int fields.
     */
    public Long id;

    public Appconfig(int position, String title, String subTitle, int type, int category, String pic,
                     String titleColorValue, String url, String extra, Long id) {
        this.position = position;
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        this.category = category;
        this.pic = pic;
        this.titleColorValue = titleColorValue;
        this.url = url;
        this.extra = extra;
        this.id = id;
    }
}
