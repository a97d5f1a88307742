/*
 * Paged request whose limit, page and buildingId fields are all kept as strings.
 */
package com.renrafen.jjgj.net.req;

public class SearchRoomReq {
    public String buildingId;
    public String limit;
    public String page;
}
