/*
 * Response wrapper whose data field holds a plain string payload.
 */
package com.renrafen.jjgj.net.base;

public class StringRes extends Res {
    public String data;
}
