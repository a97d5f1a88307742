/*
 * Paged request whose limit, page and alleyId fields are all kept as strings.
 */
package com.renrafen.jjgj.net.req;

public class SearchBuildingReq {
    public String alleyId;
    public String limit;
    public String page;
}
