/*
 * Reflectively collects the non-null instance fields of an object and its superclasses into a map
 * from name to value.
 */
package com.renrafen.jjgj.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class MapUtils {
    /**
     * 请求对象转为查询参数：含父类的实例字段，值为 null 的不放入
     */
    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        // Walks from the runtime class up to, but not including, Object. Primitive fields are
        // boxed, so they are always included.
        for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    // Superclasses are visited later, so a non-null superclass field with the same
                    // name overwrites the subclass's value.
                    map.put(field.getName(), value);
                }
            }
        }
        return map;
    }
}
