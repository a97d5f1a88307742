/*
 * Wrapper whose only content is the aipMember entity, with Lombok-generated accessors.
 */
package com.renrafen.jjgj.net.entity;

import lombok.Data;

/**
 * 支付会员概况
 */
@Data
public class PayMemberSummary {
    private AipMemberEntity aipMember;
}
