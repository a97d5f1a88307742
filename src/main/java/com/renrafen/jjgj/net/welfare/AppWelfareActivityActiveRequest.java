/*
 * Serializable request holding an activity id, a times count and the user's mobile, name and
 * address; Lombok @Data supplies accessors.
 */
package com.renrafen.jjgj.net.welfare;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppWelfareActivityActiveRequest implements Serializable{
    private Long activityId;//活动编号
    private Integer times;//出席次数
    private String mobile;//用户手机号
    private String name;//姓名
    private String address;//地址
}
