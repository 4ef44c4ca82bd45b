/*
 * Lists the security and privacy setting entries, each with a title string and the Activity class
 * that opens it. values() and getValus() return the entries in declaration order.
 */
package com.mirotix.android.wahoo.enums;

import android.app.Activity;

import androidx.annotation.StringRes;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.setting.safety.AppLockerSettingsActivity;
import com.mirotix.android.wahoo.ui.setting.safety.BlackListActivity;
import com.mirotix.android.wahoo.ui.setting.safety.DisturbModelSettingActivity;
import com.mirotix.android.wahoo.ui.setting.safety.MessageAutoClearSettingActivity;
import com.mirotix.android.wahoo.ui.setting.safety.SetPasswordByPhone;
import com.mirotix.android.wahoo.ui.setting.safety.WayToAddMeActivity;

public enum SafetySettings {
    LoginPassword(R.string.setting_login_pwd, SetPasswordByPhone.class),
    AppLocker(R.string.setting_app_locker, AppLockerSettingsActivity.class),
    WayToAddMe(R. string.setting_ways_to_add_me, WayToAddMeActivity.class),
    /**
     * ClearChatCache has no Activity class, so getClazz() returns null for it, and callers must
     * handle that case instead of starting an Activity.
     */
    ClearChatCache(R.string.setting_clear_chat_cache, null),
    MessageAutoClear(R. string.setting_msg_auto_clear, MessageAutoClearSettingActivity.class),
    ManageBlackList(R.string.setting_manage_black_list, BlackListActivity.class),
    DoNotDisturbMode(R.string.setting_text_disturb_model, DisturbModelSettingActivity.class),
;

    @StringRes
    public int name;
    public Class clazz;

    /**
     * Only Activity subclasses or null can be passed here, which matches the narrower type that
     * getClazz() declares.
     */
    SafetySettings( @StringRes int name, Class<? extends Activity> clazz){
        this.name = name;
        this.clazz = clazz;
    }



    public Class<? extends Activity> getClazz() {
        return clazz;
    }

    public int  getName() {
        return name;
    }

    /**
     * Returns the same array as values().
     */
    public SafetySettings[] getValus(){
        return SafetySettings.values();
    }
}
