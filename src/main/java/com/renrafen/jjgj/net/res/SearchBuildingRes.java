/*
 * Response holding a status code and one BuildingPage, with no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.BuildingPage;

public class SearchBuildingRes {
    public int code;
    public BuildingPage page;
}
