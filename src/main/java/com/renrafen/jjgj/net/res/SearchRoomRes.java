/*
 * Response holding a status code and one RoomPage, with no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.RoomPage;

public class SearchRoomRes {
    public int code;
    public RoomPage page;
}
