/*
 * Holds one person member's profile as a mutable bean. Lombok's @Data generates getters, setters,
 * equals, hashCode and toString from all fields, and Serializable lets instances go through Java
 * serialization.
 */
package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class AipMemberPersonInfoEntity implements Serializable {
    /**
     * Pinned so Java serialization keeps the same id when fields change, instead of computing a
     * new one.
     */
    private static final long serialVersionUID = 520045896311676084L;

    private String userId;
    private String bizUserId;
    private String name;
    private Integer userState;
    private String country;
    private String province;
    private String area;
    private String address;
    private String phone;
    private String identityCardNo;
    private String identityBeginDate;
    private String identityEndDate;
    /**
     * Boxed Integer flags can stay null when unset, and auto-unboxing a null one to int throws
     * NullPointerException.
     */
    private Integer phoneCheckedFlag;
    private String registerTime;
    private String registerIp;
    private Integer payFailAmount;
    private Integer identityCheckedFlag;
    private String realNameTime;
    private String remark;
    private Integer source;
    private Integer setPayPwdFlag;
    private Integer signContractFlag;
    private Integer acctOrgType;
    private String subAcctNo;
    private String signContractTime;
    private String contractNo;
    private Date createTime;
    private Date updateTime;
}
