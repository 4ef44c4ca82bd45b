/*
 * Wraps one TagInfo reference, set by the constructor and replaceable later through a setter that
 * returns the same instance.
 */
package com.mirotix.android.wahoo.event;

import app.friend.bean.TagInfo;

public class TagCreateEvent {
    public TagInfo contractTagInfo;

    public TagCreateEvent(TagInfo contractTagInfo) {
        this.contractTagInfo = contractTagInfo;
    }

    public TagInfo getContractTagInfo() {
        return contractTagInfo;
    }

    public TagCreateEvent setContractTagInfo(TagInfo contractTagInfo) {
        this.contractTagInfo = contractTagInfo;
        return this;
    }
}
