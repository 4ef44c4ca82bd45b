/*
 * Carries a single burn time; the setter returns the same event so calls can chain.
 */
package com.mirotix.android.wahoo.bean;

public class BurnableEvent {

    public int burnTime;

    public BurnableEvent(int burnTime) {
        this.burnTime = burnTime;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public BurnableEvent setBurnTime(int burnTime) {
        this.burnTime = burnTime;
        return this;
    }
}
