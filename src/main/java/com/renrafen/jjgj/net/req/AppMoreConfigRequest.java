/*
 * Config lookup request that takes an estate id and a list of categories.
 */
package com.renrafen.jjgj.net.req;

import java.util.List;

import lombok.Data;

@Data
public class AppMoreConfigRequest {
    // 小区id
    private Long estateId;
    // 类别列表
    private List<Integer> categoryList;
}
