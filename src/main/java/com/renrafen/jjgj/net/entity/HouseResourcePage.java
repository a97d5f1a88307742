/*
 * Paging wrapper holding one page of HouseResource entries with page counters.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class HouseResourcePage {
    public Integer currPage;
    public List<HouseResource> list;
    public Integer pageSize;
    public Integer totalCount;
    public Integer totalPage;
}
