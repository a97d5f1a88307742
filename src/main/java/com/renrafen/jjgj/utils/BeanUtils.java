/*
 * Deep-copies a value through CloneUtils using its runtime class; a null value throws from
 * getClass.
 */
package com.renrafen.jjgj.utils;

import com.blankj.utilcode.util.CloneUtils;

public class BeanUtils {
    /**
     * 深拷贝：副本与原对象不共享任何可变字段
     */
    public static <T> T deepClone(T data) {
        return CloneUtils.deepClone(data, data.getClass());
    }
}
