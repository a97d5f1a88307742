package com.renrafen.jjgj.net.entity;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 物业费账单
 */
@Data
public class PropertyFeeBillDetail {
    /**
     * Mind the units: amt is yuan as a BigDecimal and realAmt is fen, so 12.50 yuan matches a
     * realAmt of 1250.
     */
    private Long id;
    //房间位置
    private String roomPosition;
    //账单月份，yyyyMM
    private String billMonth;
    //账单时间
    private String billDate;
    //物业费金额（元）
    private BigDecimal amt;
    //实缴费用（分）
    private Integer realAmt;
    //支付状态 0待支付 1已支付
    private Integer payStatus;
    //缴费方式 1线下 2APP 3预付
    private Integer payType;
    //缴费月数
    private Integer payMonth;
    //缴费人
    private String name;
    //缴费时间
    private Date payAt;
}
