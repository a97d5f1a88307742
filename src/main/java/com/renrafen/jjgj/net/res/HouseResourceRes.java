/*
 * Response pairing a code and a message with a single HouseResource named info.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.HouseResource;

public class HouseResourceRes {
    public int code;
    public HouseResource info;
    public String msg;
}
