/*
 * Response pairing a code and a message with one MessageDetail named userMessage.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.MessageDetail;

public class MessageDetailRes {
    public int code;
    public String msg;
    public MessageDetail userMessage;
}
