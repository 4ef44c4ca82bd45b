/*
 * A UMSMessage subclass carrying a start and end pair that is fixed once constructed.
 */
package com.mirotix.android.wahoo.core.model;

import com.bean.core.message.UMSMessage;

public class LoadMoreIndicator extends UMSMessage {

    public final int start;
    public final int end;

    public LoadMoreIndicator(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
