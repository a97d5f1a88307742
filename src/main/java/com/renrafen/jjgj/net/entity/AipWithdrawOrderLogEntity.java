/*
 * Serializable bean for one withdrawal order log row: user id, integer amount, transfer number,
 * source and target accounts, extra info, state, and creation and update stamps.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class AipWithdrawOrderLogEntity implements Serializable {
    private static final long serialVersionUID = 526475265203887833L;
    private Integer id;
    private String bizUserId;
    private Integer amount;
    private String bizTransferNo;
    private String sourceAccountNo;
    private String targetAccountNo;
    private String extendInfo;
    private String withdrawState;
    private Date createTime;
    private String createPerson;
    private Date updateTime;
    private String updatePerson;
}
