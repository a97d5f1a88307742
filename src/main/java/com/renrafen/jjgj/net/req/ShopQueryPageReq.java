/*
 * Adds shop category, radius, string coordinates, order, an untyped filter, a name query and a
 * preferred flag to the CommonListReq paging fields, with accessors generated by Lombok.
 */
package com.renrafen.jjgj.net.req;

import lombok.Data;

@Data
public class ShopQueryPageReq extends CommonListReq {
    private Long shopCategoryId;
    private Integer radius;
    private String longitude;
    private String latitude;
    private String order;
    private Object filterCondition;
    private String queryName;
    private Integer preferredFlag;
}
