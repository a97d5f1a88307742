/*
 * Serializable data holder pairing an estate id and name with a person's name, mobile, remark, app
 * user id and two integer flags, all nullable wrappers.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field.
 */
@Data
public class EstateDistributionEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -77398247194745053L;

    /**
     * id
     */
    private Long id;
    /**
     * 小区id
     */
    private Long estateId;
    /**
     * 小区名称
     */
    private String estateName;
    /**
     * 姓名
     */
    private String realName;
    /**
     * 手机号码
     */
    private String mobile;
    /**
     * 备注
     */
    private String remark;
    /**
     * 用户id
     */
    private Long appUserId;
    /**
     * 绑卡支付标识
     */
    private Integer bindPayFlag;
    /**
     * 逻辑删除
     */
    private Integer delFlag;
}
