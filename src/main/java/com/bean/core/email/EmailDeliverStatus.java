/*
 * Pairs each delivery status with an int number, success being 0. valueOf(int) scans values() for
 * the first constant whose number matches.
 */
package com.bean.core.email;

/**
 * Delivery status of an e-mail message.
 */
public enum EmailDeliverStatus {
    success(0);

    private final int number;

    EmailDeliverStatus(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Null for a number no status has.
     */
    public static EmailDeliverStatus valueOf(int number) {
        for (EmailDeliverStatus status : values()) {
            if (status.number == number) {
                return status;
            }
        }
        return null;
    }
}
