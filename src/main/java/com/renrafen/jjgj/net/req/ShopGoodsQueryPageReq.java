package com.renrafen.jjgj.net.req;

import lombok.Data;

/**
 * 商家商品分页查询；page and limit come from CommonListReq.
 */
@Data
public class ShopGoodsQueryPageReq extends CommonListReq {
    /**
     * Paging fields come from CommonListReq; only the search name is added here.
     */
    private String queryName;
}
