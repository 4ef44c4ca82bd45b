/*
 * Adapts a UMSMessage into a multi-type list item whose view type is the momentType nested at
 * attributes.moment.moment, or 0 when that value is absent.
 */
package com.mirotix.android.wahoo.bean;

import com.bean.core.message.UMSMessage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MomentMessage implements MultiItemEntity {
    public UMSMessage umsMessage;

    public UMSMessage getUmsMessage() {
        return umsMessage;
    }

    public MomentMessage setUmsMessage(UMSMessage umsMessage) {
        this.umsMessage = umsMessage;
        return this;
    }

    @Override
    public int getItemType() {
        // Without a message the type is also 0, the same as a missing momentType.
        if (umsMessage != null) {
            return umsMessage.getAttributes().getJSONObject("moment").getJSONObject("moment")
                    .getValueAsInt("momentType", 0);
        }
        return 0;
    }
}
