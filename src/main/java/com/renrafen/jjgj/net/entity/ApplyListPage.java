/*
 * One page of Apply records, with total count, page size, page count and current page alongside
 * the list.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class ApplyListPage {
    public Integer totalCount;
    public Integer pageSize;
    public Integer totalPage;
    public Integer currPage;
    public List<Apply> list;
}
