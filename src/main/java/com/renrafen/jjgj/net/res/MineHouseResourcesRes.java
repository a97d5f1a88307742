/*
 * Same shape as HouseResourceListRes: a code, a message and a HouseResourcePage.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.HouseResourcePage;

public class MineHouseResourcesRes {
    public int code;
    public String msg;
    public HouseResourcePage page;
}
