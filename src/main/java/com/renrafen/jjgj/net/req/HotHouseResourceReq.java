/*
 * Query body whose fields are all strings, page and limit included: type, estate id, subDay,
 * paging and sort.
 */
package com.renrafen.jjgj.net.req;

/**
 * 根据type&subDay获取最热房源列表
 */
public class HotHouseResourceReq {

    public String type;

    /**
     * 小区id
     */
    public String estateId;

    public String subDay;

    //页数
    public String page;
    //一页多少条数据
    public  String limit;

    //排序字段（非必须，选时。传排序字段名）
    public String sidx;
    //排序方式asc/desc（非必须，选时）
    public String order;

}
