/*
 * One page of Repair entries, with the page number, page size, total count and page count kept
 * beside it.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class RepairListPage {
    public Integer currPage;
    public List<Repair> list;
    public Integer pageSize;
    public Integer totalCount;
    public Integer totalPage;
}
