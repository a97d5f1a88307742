package com.renrafen.jjgj.net.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class AipMemberBankCardEntity implements Serializable {

    /**
     * Keep this value fixed unless the serialized form is meant to break; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 858103787902900616L;

    // 客户用户 ID
    private String userId;
    // 业务用户 ID
    private String bizUserId;
    // 银行卡号
    private String bankCardNo;
    // 银行名称
    private String bankName;
    // 银行卡绑定时间
    private String bindTime;
    // 协议号
    private String agreementNo;
    // 银行卡类型
    private Integer cardType;
    // 绑卡状态
    private Integer bindState;
    // 手机号码
    private String phone;
    // 绑卡方式
    private Integer bindMethod;
    // 银行卡属性
    private Integer bankCardPro;
    // 银行所在城市代码
    private String bankCityNo;
    // 支行名称
    private String branchBankName;
    // 银联联行号
    private String unionBank;
    // 省
    private String province;
    // 市
    private String city;

}
