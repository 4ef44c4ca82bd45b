/*
 * Holds one flag, enableProtect, which is off by default; setEnableProtect returns this so calls
 * can be chained.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

public class GroupSetting {
    public boolean enableProtect = false;

    public GroupSetting() {
    }

    public GroupSetting(boolean enableProtect) {
        this.enableProtect = enableProtect;
    }

    public boolean isEnableProtect() {
        return enableProtect;
    }

    public GroupSetting setEnableProtect(boolean enableProtect) {
        this.enableProtect = enableProtect;
        return this;
    }
}
