/* Stand-in for Huawei HMS Core (push), written for this project: a failed upstream message (the stand-in sends
 * none). */
package com.huawei.hms.push;

public class SendException extends Exception {
    private final int errorCode;

    public SendException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
