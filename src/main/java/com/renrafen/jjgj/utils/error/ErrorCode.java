/*
 * Contract for an error type pairing an integer code with a message.
 */
package com.renrafen.jjgj.utils.error;

public interface ErrorCode {
    int getCode();

    String getMsg();
}
