/*
 * Response wrapper whose single public data field holds a payload of any type.
 */
package com.renrafen.jjgj.net.base;

public class DataRes<T> extends Res {
    public T data;
}
