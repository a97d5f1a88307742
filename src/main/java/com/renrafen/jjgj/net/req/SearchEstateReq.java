/*
 * Paged estate search by keyword plus province, city and area codes, with every field a string.
 */
package com.renrafen.jjgj.net.req;

public class SearchEstateReq {
    public String areaCodes;
    public String cityCodes;
    public String keyword;
    public String limit;
    public String page;
    public String provinceCode;
}
