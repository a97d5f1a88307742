/*
 * One page of buildings with its current and total page numbers, all nullable.
 */
package com.renrafen.jjgj.net.entity;

import java.util.List;

public class BuildingPage {
    public Integer currPage;
    public Integer totalPage;
    public List<Building> list;
}
