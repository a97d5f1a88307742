/*
 * Response holder with code and message, plus mac, room number and guid.
 */
package com.renrafen.jjgj.net.res;

public class VideoConnectedRes {

    public int code;
    public String msg;
    public String mac;
    public String roomNumber;
    public String guid;
}
