/*
 * Lombok data class for unpaid bills: a month count, a BigDecimal total amount and a list of bill
 * ids.
 */
package com.renrafen.jjgj.net.res;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class AppUnpaidPropertyFeeBillSummaryResponse {
    private Integer totalMonths;
    private BigDecimal totalAmt;
    private List<Long> billIdList;
}
