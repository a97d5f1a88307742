/*
 * Pairs an int image value with a title for an item that shows a picture above text.
 */
package com.renrafen.jjgj.ui.entity;

/**
 * 上用图片，下用文字的Item
 */

public class PicTextItem {

    public int pic;

    public String title;

    public PicTextItem(int pic, String title) {
        this.pic = pic;
        this.title = title;
    }
}
