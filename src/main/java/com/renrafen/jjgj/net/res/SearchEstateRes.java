/*
 * Response holding a status code and one EstatePage, with no message field.
 */
package com.renrafen.jjgj.net.res;

import com.renrafen.jjgj.net.entity.EstatePage;

public class SearchEstateRes {
    public int code;
    public EstatePage page;
}
