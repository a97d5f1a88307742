/*
 * Abstract request base with page and limit fields that default to page 1 and 20 items; Lombok
 * generates their accessors.
 */
package com.renrafen.jjgj.net.base;

import lombok.Data;

@Data
public abstract class AppPageReq extends Req {
    private int page = 1;
    private int limit = 20;
}
