/*
 * A UMSMessage subclass carrying one read index, set at construction but publicly mutable.
 */
package com.mirotix.android.wahoo.core.model;

import com.bean.core.message.UMSMessage;

public class ReadIndexIndicator extends UMSMessage {

    public int readIndex;

    public ReadIndexIndicator(int readIndex) {
        this.readIndex = readIndex;
    }

}
