/*
 * Holds an Integer code and a message, both final and set once by the constructor.
 */
package com.cyderex.iebps.exception;

/**
 * 错误码对象，见 GlobalErrorCodeConstants
 */
public class ErrorCode {

    private final Integer code;

    private final String msg;

    public ErrorCode(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }
}
