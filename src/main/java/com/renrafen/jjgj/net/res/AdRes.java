/*
 * Response wrapping one Ad with a numeric code and a message string.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.Ad;

public class AdRes {
    public Ad ad;
    public int code;
    public String msg;
}
