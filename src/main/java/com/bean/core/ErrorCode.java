/*
 * Holds each error constant with a fixed int code that getCode reads back; PARAM_ERROR is 400.
 */
package com.bean.core;

/**
 * Error codes of the server and the client; a positive code in a response means failure.
 */
public enum ErrorCode {
    PARAM_ERROR(400);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
