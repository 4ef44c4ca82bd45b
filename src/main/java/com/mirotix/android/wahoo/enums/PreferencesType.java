/*
 * Names each preferences file and gives it an integer clear level: setting, pegasus and ucpaas
 * share level 1, login and highlight level 2, and udid, debug and log level 3.
 */
package com.mirotix.android.wahoo.enums;

public enum PreferencesType {
    setting("grouk_setting",1),
    // pegasus sdk 偏好设置文件
    pegasus("grouk_pegasus",1),
    // ucpaas sdk偏好设置文件
    ucpaas("grouk_ucpaas",1),
    // 登录相关信息
    login("grouk_login",2),
    // 高亮显示
    highlight("high_light",2),
    udid("grouk_udid",3),
    debug("grouk_debug",3),
    log("grouk_log",3),
;
    public String preferencesName;
    public int clearLevel;


    PreferencesType(String preferencesName, int clearLevel) {
        this.preferencesName = preferencesName;
        this.clearLevel = clearLevel;
    }

    public int getClearLevel() {
        return clearLevel;
    }

    public String getPreferencesName() {
        return preferencesName;
    }
}
