/*
 * Lists the message auto-clear choices as a clear type plus a day count, and turns a stored clear
 * setting back into one of these choices.
 */
package com.mirotix.android.wahoo.enums;

import com.bean.pagasus.core.ClearTypeEnums;

import app.model2.ClearConfig;

public enum MessageSetting {
    /**
     * The interval is 0 here because a keep-always match ignores the interval.
     */
    ALWAYS_KEEP(ClearTypeEnums.ALWAYS_KEEP,0),
    THREE_DAY(ClearTypeEnums.TIMER_CLEAR,3),
    ONE_WEEK(ClearTypeEnums.TIMER_CLEAR,7),
;
    public ClearTypeEnums clearType;
    public int timeInterval;


    MessageSetting(ClearTypeEnums clearType, int timeInterval) {
        this.clearType = clearType;
        this.timeInterval = timeInterval;
    }

    public ClearTypeEnums getClearType() {
        return clearType;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    /**
     * Scans the constants in declaration order and returns the first whose clear type equals
     * clearConfig.clearType and, for timed clearing, whose interval also matches; for example
     * TIMER_CLEAR with 7 gives ONE_WEEK, TIMER_CLEAR with 5 gives null, and ALWAYS_KEEP with any
     * interval gives ALWAYS_KEEP.
     */
    public static MessageSetting valueOf(ClearConfig clearConfig){
        for (MessageSetting messageSetting : MessageSetting.values()) {
            if (messageSetting.getClearType() == clearConfig.clearType){
                if (messageSetting.getClearType() == ClearTypeEnums.ALWAYS_KEEP
                        || messageSetting.getClearType() == ClearTypeEnums.CUSTOM_CLEAR
                        || messageSetting.getTimeInterval() == clearConfig.timeInterval){
                    return messageSetting;
                }
            }
        }
        return null;
    }

    /**
     * 通过 clearType 和  timeInterval 查找
     */
    public static MessageSetting valueOf(ClearTypeEnums clearType, int timeInterval){
        // Same rule as the ClearConfig overload, applied to loose arguments: ALWAYS_KEEP matches
        // any interval, while TIMER_CLEAR needs an exact day count.
        for (MessageSetting messageSetting : MessageSetting.values()) {
            if (messageSetting.getClearType() == clearType){
                if (messageSetting.getClearType() == ClearTypeEnums.ALWAYS_KEEP
                        || messageSetting.getClearType() == ClearTypeEnums.CUSTOM_CLEAR
                        || messageSetting.getTimeInterval() == timeInterval){
                    return messageSetting;
                }
            }
        }
        return null;
    }
}
