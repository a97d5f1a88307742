package com.renrafen.jjgj.net.entity;

import java.util.List;

/**
 * Fields are public boxed Integers, so any paging value may be null.
 */
public class EstatePage {
    /**
     * currPage: 当前页
     * pageSize: 分页条数
     * totalCount: 总条数
     * totalPage: 总页数
     */

    public Integer currPage;
    public Integer pageSize;
    public Integer totalCount;
    public Integer totalPage;
    public List<Estate> list;
}
