/* Stand-in for the HeyTap (OPPO) push SDK, written for this project: a data message of the stand-in channel. */
package com.heytap.msp.push.mode;

public class DataMessage {
    private final String content;

    public DataMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
