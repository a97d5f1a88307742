/*
 * Cart-add request with goods id, quantity and the chosen spec values as strings.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

/**
 * 加入购物车
 */
@Data
public class TrolleyAddReq extends Req {
    private long goodsId;
    private int count;
    private String[] specs;
}
