/*
 * Response pairing a code and a message with one paged HouseResourcePage result.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.HouseResourcePage;

public class HouseResourceListRes {
    public int code;
    public String msg;
    public HouseResourcePage page;
}
