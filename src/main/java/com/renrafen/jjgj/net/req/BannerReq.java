/*
 * Plain holder of a status code, message and list of ads.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.entity.Ad;

import java.util.List;

/**
 * banner
 */
public class BannerReq {
    public int code;
    public String msg;
    public List<Ad> ads ;
}
