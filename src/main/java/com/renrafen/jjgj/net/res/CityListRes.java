/*
 * Response with a code, a message and a concrete ArrayList of ProvinceCity entries.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.ProvinceCity;

import java.util.ArrayList;

public class CityListRes {
    public int code;
    public ArrayList<ProvinceCity> list;
    public String msg;
}
