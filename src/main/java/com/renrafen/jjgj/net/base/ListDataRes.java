/*
 * Response wrapper whose public data field holds a list of payload items.
 */
package com.renrafen.jjgj.net.base;

import java.util.List;

public class ListDataRes<T> extends Res {
    public List<T> data;
}
