/*
 * Response carrying a code, a message and one DoorGuardKey under the name data.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.DoorGuardKey;

public class DoorGuardKeyRes {
    public int code;
    public DoorGuardKey data;
    public String msg;
}
