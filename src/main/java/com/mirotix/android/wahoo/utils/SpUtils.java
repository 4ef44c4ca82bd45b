/*
 * Reads and writes app preferences through SpHelper. Notice, detail, voice and vibrate switches
 * live in the "settings" file and default to true, and the keyboard height lives in "config" with
 * a default of 0. The destroy-mode flag, log level, lock and destroy passwords and the first-load
 * flag use the global store, where the per-account keys are suffixed with the current uid.
 * clearLevel wipes whole preference files chosen by each PreferencesType's clear level.
 */
package com.mirotix.android.wahoo.utils;

import com.cjt2325.cameralibrary.util.LogUtil;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.enums.Language;
import com.mirotix.android.wahoo.enums.PreferencesType;

import im.helper.android.util.SpHelper;

public class SpUtils {
    public static final String SP_SETTINGS = "settings";
    public static final String KEY_ENABLE_SHOW_NOTICE_DETAIL = "settings_enable_notice_detail";
    public static final String KEY_ENABLE_NOTICE = "settings_enable_notice";
    public static final String KEY_ENABLE_VOICE_REMIND = "settings_enable_voice_remind";
    public static final String KEY_ENABLE_VIBRATE_REMIND = "settings_enable_vibrate_remind";
    public static final String KEY_APP_LANGUAGE = "setting_app_language";

    /**
     * clearLevel compares levels for equality, so CLEAR_LEVEL_ALL clears only types tagged 3, not
     * those tagged 1 or 2 as well.
     */
    public static final int CLEAR_LEVEL_USER = 1;
    public static final int CLEAR_LEVEL_APP = 2;
    public static final int CLEAR_LEVEL_ALL = 3;

    public static final String SP_CONFIG = "config";
    public static final String KEY_KEYBOARD_HEIGHT = "config_keyboard_height";

    public static void clearLevel(int level) {
        for (PreferencesType type : PreferencesType.values()) {
            if (type.getClearLevel() == level) {
                // Clears every key in the matching file; apply() commits the change
                // asynchronously.
                SpHelper.named(type.getPreferencesName())
                        .sharedPreferences.edit().clear().apply();
            }
        }
    }

    public static void configKeyboardHeight(int height) {
        SpHelper.named(SP_CONFIG).putInt(KEY_KEYBOARD_HEIGHT, height);
    }

    public static void enableDestroyModel(boolean desModel) {
        SpHelper.global().putBoolean("destroyModel", desModel);
    }

    public static void enableNotice(boolean enable) {
        SpHelper.named(SP_SETTINGS)
                .putBoolean(KEY_ENABLE_NOTICE, enable);
    }

    public static void enableShowNoticeDetails(boolean enable) {
        SpHelper.named(SP_SETTINGS)
                .putBoolean(KEY_ENABLE_SHOW_NOTICE_DETAIL, enable);
    }

    public static void enableVibrateRemind(boolean enable) {
        SpHelper.named(SP_SETTINGS)
                .putBoolean(KEY_ENABLE_VIBRATE_REMIND, enable);
    }

    public static void enableVoiceRemid(boolean enable) {
        SpHelper.named(SP_SETTINGS)
                .putBoolean(KEY_ENABLE_VOICE_REMIND, enable);
    }

    public static String getAppLanguage() {
        // Returns "Default", a language code such as "en" written by setAppLanguage, or "default"
        // when nothing has been saved yet.
        return SpHelper.named(SP_SETTINGS).getString(KEY_APP_LANGUAGE,"default");
    }

    public static String getDestroyPwd() {
        // The key carries the current uid, so each account keeps its own value; the result is null
        // when none was set.
        return SpHelper.global().getString("destroy"+GroukSdk.getInstance().currentUid(),null);
    }

    public static int getKeyboardHeight() {
        return SpHelper.named(SP_CONFIG).getInt(KEY_KEYBOARD_HEIGHT,0);
    }

    public static String getLockerPwd() {
        return SpHelper.global().getString("locker"+GroukSdk.getInstance().currentUid(),null);
    }

    public static String getlogLevel(String level) {
        // The log level is stored under the log preferences name as its key, and the argument is
        // the fallback when nothing is stored.
        return SpHelper.global().getString(PreferencesType.log.getPreferencesName(), level);
    }

    public static boolean isDestroyModel() {

        boolean bool = SpHelper.global().getBoolean("destroyModel", false);
        LogUtil.d("isDestroyModel:" + bool);
        return bool;
    }

    public static boolean isFirstLoad() {
        // Stays true until setNotFirstLoad runs for the same uid.
        return SpHelper.global().getBoolean("firstLoad" + GroukSdk.getInstance().currentUid(), true);
    }

    public static boolean isNoticeRemindable() {
        return SpHelper.named(SP_SETTINGS).getBoolean(KEY_ENABLE_NOTICE, true);
    }

    public static boolean isShowNoticeDetails() {
        return SpHelper.named(SP_SETTINGS).getBoolean(KEY_ENABLE_SHOW_NOTICE_DETAIL, true);
    }

    public static boolean isVibrateRemindEnable() {
        return SpHelper.named(SP_SETTINGS).getBoolean(KEY_ENABLE_VIBRATE_REMIND, true);
    }

    public static boolean isVoiceRemindEnable() {
        return SpHelper.named(SP_SETTINGS).getBoolean(KEY_ENABLE_VOICE_REMIND, true);
    }

    public static void setAppLanguage(Language language){
        // A language named "default" in any letter case stores "Default"; any other stores its
        // locale's language code, for example "fr" for a French locale.
        if (language.getName().equalsIgnoreCase("Default")){
            SpHelper.named(SP_SETTINGS).putString(KEY_APP_LANGUAGE,"Default");
        }else {
            SpHelper.named(SP_SETTINGS).putString(KEY_APP_LANGUAGE, language.getLocale().getLanguage());
        }
    }

    public static void setDestroyPwd(String paramString) {
        SpHelper.global().putString("destroy"+GroukSdk.getInstance().currentUid(), paramString);
    }

    public static void setLocker(String paramString) {
        SpHelper.global().putString("locker"+GroukSdk.getInstance().currentUid(), paramString);
    }

    public static void setLogLevel(String paramString, String s) {
        // Only s is stored; paramString does not reach the store.
        SpHelper.global().putString(PreferencesType.log.getPreferencesName(), s);
    }

    public static void setNotFirstLoad() {
        SpHelper.global().putBoolean("firstLoad" + GroukSdk.getInstance().currentUid(), false);
    }

}
