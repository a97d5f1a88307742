package com.renrafen.jjgj.net.welfare;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class WelfareActivityInfoDto implements Serializable {
    private Long activityId;//活动id
    private String activityName;//活动名称
    private String activityDescription;//活动说明
    private String activityGift;//活动礼物、单位介绍
    private Integer activityGiftJjj;//参加所需的家家积分
    private Integer activityJjj;//开通后获取的家家积分
    /**
     * Decides which of mobile, name and address the join request must fill in.
     */
    private Integer personInfoFlag;//1=需填写手机号和姓名、2=需填写手机号、姓名、地址
    /**
     * With value 2, estateAbleList gives the estates allowed to take part.
     */
    private Integer estateLimitType;//1=不限制小区、2=限制小区
    private String estateAble;
    private String activityPicList;//活动图片列表
    private Date activityStartTime;//活动开始时间
    private Date activityEndTime;//活动结束时间
    /**
     * Codes other than 0, 1 and 2 have no meaning given here.
     */
    private Integer state;//活动状态： 0=删除 1=发布 2=关闭
    private Integer num;//用户抽中的次数
    private Integer winNum;//活动报名中奖总人数
    private Integer leftNum;//剩余名额
    private Date createTime;//创建时间
    /**
     * Estates allowed when estateLimitType is 2.
     */
    private List<ActivityEstateDto> estateAbleList;
}
