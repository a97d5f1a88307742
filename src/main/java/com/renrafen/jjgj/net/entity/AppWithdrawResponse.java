/*
 * Serializable bean holding a withdrawal reply: integer amount, order number, user ids, phone,
 * state and type strings, with Lombok-generated accessors.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppWithdrawResponse implements Serializable {

    private Integer amount;
    private String bizOrderNo;
    private String bizUserId;
    private String phone;
    private String state;
    private String type;
    private String userId;
}
