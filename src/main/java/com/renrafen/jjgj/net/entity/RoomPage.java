/*
 * One page of Room entries, with the page number, page size and total counts.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class RoomPage {
    public Integer currPage;
    public List<Room> list;
    public Integer pageSize;
    public Integer totalCount;
    public Integer totalPage;
}
