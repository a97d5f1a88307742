/*
 * Serializable bean for a withdrawal confirmation reply: order number, user id, payment status and
 * failure message, with Lombok-generated accessors.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppWithdrawConfirmResponse implements Serializable {

    private String bizOrderNo;
    private String bizUserId;
    private String payFailMessage;
    private String payStatus;
}
