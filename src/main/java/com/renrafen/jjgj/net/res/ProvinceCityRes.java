/*
 * Response pairing a code and a message with one ProvinceCityPage.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.ProvinceCityPage;

public class ProvinceCityRes {
    public int code;
    public String msg;
    public ProvinceCityPage page;
}
