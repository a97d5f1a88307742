/*
 * Config lookup request that filters by estate id and one category.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class AppFunConfigRequest {
    // 小区id
    private Long estateId;
    // 类别
    private Integer category;
}
