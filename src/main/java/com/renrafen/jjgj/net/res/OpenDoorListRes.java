/*
 * Response pairing a code and a message with a List of DoorOpenRecord entries.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.DoorOpenRecord;

import java.util.List;

public class OpenDoorListRes {
    public int code;
    public List<DoorOpenRecord> list;
    public String msg;
}
