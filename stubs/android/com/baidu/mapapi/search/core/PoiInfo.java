// Stands in for com.baidu.mapapi.search.core.PoiInfo (Baidu map search SDK, not served).
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
