package com.renrafen.jjgj.net.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field. Because all
 * fields are boxed types, any of them can be null when a value was never set, so callers must
 * check before unboxing. BigDecimal equality depends on scale: a price of 1.0 and one of 1.00 make
 * two otherwise identical params unequal.
 */
@Data
public class EstateParam implements Serializable {

    // 小区关联的内部小区ID
    private Long estateId;

    // 物业是否支持线上申请 默认0 否，1 是
    private Integer onlineApply;
    // 临时人员入住权限 0一周内,1一月内,2三个月内,3六个月内,4一年内,5长期
    private Integer houseHoldAuth;
    // 每个房间放行次数
    private Integer eachRoomNumber;
    // 放行规则 0自动，1人工
    private Integer releasePass;

    // 是否收费，1 开启(物业费就要显示)，0 关闭(物业费隐藏)
    private Integer propertyFeeEnable;
    // 物业费/每平米/月
    private BigDecimal propertyFeeUnitPrice;
    // 物业折扣：月
    private BigDecimal propertyFeeDiscountM1;
    // 物业折扣：季
    private BigDecimal propertyFeeDiscountM4;
    // 物业折扣：半年
    private BigDecimal propertyFeeDiscountM8;
    // 物业折扣：年
    private BigDecimal propertyFeeDiscountM12;

    // 停车费标准开启状态，1开启，0关闭
    private Integer parkCardEnable;
    // 停车费/月/车辆
    private BigDecimal parkOwnerUnitPrice;
    // 非本人车牌价格/月/车辆
    private BigDecimal parkNonownerUnitPrice;
    // 停车费折扣：月
    private BigDecimal parkFeeDiscountM1;
    // 停车费折扣：季
    private BigDecimal parkFeeDiscountM4;
    // 停车费折扣：半年
    private BigDecimal parkFeeDiscountM8;
    // 停车费折扣：年
    private BigDecimal parkFeeDiscountM12;

    // 默认0，房间是否需要填写面积
    private String roomSize;

    // 超期提醒  0开启,1关闭
    private Integer overdueStatus;
    // 欠费提醒
    private Integer unpaidStatus;
    // 逾期提醒
    private Integer punishStatus;
    // 后台设置逾期类型
    private Integer overduePunishType;
    // 自定义客户端类型：1自管2物管
    private Integer customerType;
    // -1-默认 0-预付 1-后付
    private Integer propertyFeePayType;
}
