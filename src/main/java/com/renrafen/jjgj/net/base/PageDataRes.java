/*
 * Response wrapper whose data field holds a Page of items from the entity package.
 */
package com.renrafen.jjgj.net.base;

public class PageDataRes<T> extends Res {
    public com.renrafen.jjgj.net.entity.Page<T> data;
}
