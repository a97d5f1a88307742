/*
 * One page of alleys, with the total count, page size, page count and current page number
 * alongside the list.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class AlleyPage {
    public Integer totalCount;
    public Integer pageSize;
    public Integer totalPage;
    public Integer currPage;
    public List<Alley> list;
}
