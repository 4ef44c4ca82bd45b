/*
 * Carries the id of a deleted moment; setMomentId returns this so the id can be replaced in a
 * chain.
 */
package com.mirotix.android.wahoo.event;

public class MomentDelEvent {
    public String momentId;

    public MomentDelEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }

    public MomentDelEvent setMomentId(String momentId) {
        this.momentId = momentId;
        return this;
    }
}
