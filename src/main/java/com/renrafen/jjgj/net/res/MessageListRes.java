/*
 * Response pairing a code and a message with one MessagePage named page.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.MessagePage;

public class MessageListRes {
    public int code;
    public String msg;
    public MessagePage page;
}
