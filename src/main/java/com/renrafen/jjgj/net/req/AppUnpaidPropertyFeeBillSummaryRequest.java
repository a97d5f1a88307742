/*
 * Holds only the household id; Lombok @Data supplies accessors, equals and toString.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

/**
 * 未交费列表参数
 */
@Data
public class AppUnpaidPropertyFeeBillSummaryRequest {
    private Long houseHoldId;
}
