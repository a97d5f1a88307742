/*
 * Order creation body holding the line items and one delivery address; Lombok @Data generates its
 * accessors.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;
import com.renrafen.jjgj.net.entity.Address;
import com.renrafen.jjgj.net.entity.OrderCreateItem;

import java.util.List;

import lombok.Data;

@Data
public class CreateOrderReq extends Req {
    private List<OrderCreateItem> orderItems;

    private Address userAddress;
}
