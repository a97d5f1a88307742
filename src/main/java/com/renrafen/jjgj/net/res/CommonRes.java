/*
 * Minimal code-and-message response. Its toString prints the quoted msg before code.
 */
package com.renrafen.jjgj.net.res;

public class CommonRes {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "CommonRes{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }
}
