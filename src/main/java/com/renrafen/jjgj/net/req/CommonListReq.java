/*
 * Paging pair kept as strings, so callers format page and limit themselves.
 */
package com.renrafen.jjgj.net.req;

/**
 * 通用的请求实体
 */
public class CommonListReq {
    public String page;
    public String limit;
}
