/*
 * Pairs each selectable language with a drawable, a display name and the Locale to apply.
 */
package com.mirotix.android.wahoo.enums;

import androidx.annotation.DrawableRes;

import com.mirotix.android.wahoo.R;

import java.util.Locale;

public enum Language {
    ChineseSimplified(R.drawable.ic_menu_black,"中文简体", Locale.CHINA),
    English(R.drawable.ic_menu_black,"English", Locale.US),
    /**
     * Locale.getDefault() is read once, when the enum class is initialized, so later changes to
     * the default locale do not show up in this constant.
     */
    System(R.drawable.ic_menu_black,"Default", Locale.getDefault()),
;

    @DrawableRes
    public int flag;
    public Locale locale;
    public String name;

    Language(int flag, String name, Locale locale){
        this.flag = flag;
        this.name = name;
        this.locale = locale;
    }

    public int getFlag() {
        return flag;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getName() {
        return name;
    }

    public Language[] getValus(){
        return Language.values();
    }

}
