/*
 * Res subclass adding an int data field. Its toString prints data first, then the inherited code
 * and the quoted msg.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.base.Res;

public class AddressDeleteRes extends Res {
    public int data;

    @Override
    public String toString() {
        return "AddressDeleteRes{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
