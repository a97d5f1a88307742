package com.renrafen.jjgj.net.base;

import lombok.Data;

/**
 * Response read through getters (code/msg/data), used as a Retrofit body.
 */
@Data
public class AppRes<T> {
    /**
     * code is a primitive int, so a missing code reads as 0.
     */
    private int code;
    private String msg;
    private T data;
}
