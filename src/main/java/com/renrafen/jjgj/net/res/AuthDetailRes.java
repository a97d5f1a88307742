/*
 * Response carrying a code, a message and one AccessManagerInfoDetail under the name info.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.AccessManagerInfoDetail;

public class AuthDetailRes {
    public int code;
    public AccessManagerInfoDetail info;
    public String msg;
}
