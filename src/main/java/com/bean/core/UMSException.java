/*
 * Runtime exception carrying an int code, given directly or taken from ErrorCode.getCode().
 */
package com.bean.core;

public class UMSException extends RuntimeException {
    public int code;

    public int getCode() {
        return code;
    }

    public UMSException(int code, String message) {
        super(message);
        this.code = code;
    }

    public UMSException(ErrorCode code, String message) {
        super(message);
        this.code = code.getCode();
    }

    /**
     * No message is passed, so getMessage() returns null.
     */
    public UMSException(ErrorCode code) {
        this.code = code.getCode();
    }

    public UMSException(int code, Throwable t) {
        super(t);
        this.code = code;
    }

}
