/*
 * Response holder carrying code, message, two token strings, and mac, room number and guid.
 */
package com.renrafen.jjgj.net.res;

public class VideoConnectInfoRes {

    public int code;
    public String msg;
    public String clientQiniuToken;
    public String doorGuardQiniuToken;
    public String mac;
    public String roomNumber;
    public String guid;
}
