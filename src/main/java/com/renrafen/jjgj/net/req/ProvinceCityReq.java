/*
 * Paged request whose public string fields give limit, page and a parentId.
 */
package com.renrafen.jjgj.net.req;

public class ProvinceCityReq {
    public String limit;
    public String page;
    public String parentId;
}
