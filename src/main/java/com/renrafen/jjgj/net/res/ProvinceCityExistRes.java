/*
 * Response pairing a code and a message with an ArrayList of ProvinceCityExist entries.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.ProvinceCityExist;

import java.util.ArrayList;

public class ProvinceCityExistRes {
    public int code;
    public ArrayList<ProvinceCityExist> list;
    public String msg;
}
