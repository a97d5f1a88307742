/*
 * Paged request whose limit, page and estateId fields are all kept as strings.
 */
package com.renrafen.jjgj.net.req;

public class SearchAlleyReq {
    public String estateId;
    public String limit;
    public String page;
}
