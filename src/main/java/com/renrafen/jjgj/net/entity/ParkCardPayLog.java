package com.renrafen.jjgj.net.entity;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

@Data
public class ParkCardPayLog {

    /**
     * Amounts are held twice, in yuan as BigDecimal and in fen as Integer; nothing here keeps each
     * pair in step, so whoever sets one must set the other.
     */
    private String orderNo;
    //停车卡Id
    private Long parkCardId;
    //客户Id
    private Long userId;
    //小区Id
    private Long estateId;
    //房屋Id
    private Long roomId;
    //房间位置
    private String roomPosition;
    //户Id
    private Long houseHoldId;
    //客户姓名
    private String name;
    //手机号
    private String mobile;
    //车牌号
    private String carNo;
    //缴费月
    private Integer payMonths;
    //应缴费用（元）
    private BigDecimal amt;
    //应缴费用（分）
    private Integer amtFen;
    //实缴费用（元）
    private BigDecimal realAmt;
    //实缴费用（分）
    private Integer realAmtFen;
    //缴费时间
    private Date payAt;
    //支付状态
    private Integer payStatus;
    //缴费前到期时间
    private Date expireDateBefore;
    //缴费后到期时间
    private Date expireDateAfter;
    //结算状态
    private Integer settlementStatus;
    //结算时间
    private Date settlementAt;
    //登记状态
    private Integer recordState;
    //收款人Id
    private Long sysUserId;
    //收款时间
    private Date recordAt;
    //备注
    private String remark;
    private Date createAt;
    private Date updateAt;

}
