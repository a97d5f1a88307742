/*
 * One page of Balance entries, with total count, page size, page count and current page alongside
 * the list.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class BalancePage {
    public Integer totalCount;
    public Integer pageSize;
    public Integer totalPage;
    public Integer currPage;
    public List<Balance> list;
}
