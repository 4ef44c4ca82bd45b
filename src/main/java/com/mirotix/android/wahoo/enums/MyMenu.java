/*
 * Defines the entries of the personal menu, each with an icon, a title string and the Activity
 * class to open. values() and getValus() return the entries in declaration order.
 */
package com.mirotix.android.wahoo.enums;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.collection.CollectionsActivity;
import com.mirotix.android.wahoo.ui.moment.UserMomentsActivity;
import com.mirotix.android.wahoo.ui.setting.DefaultSettingsActivity;
import com.mirotix.android.wahoo.ui.setting.NewsRemindSettingActivity;
import com.mirotix.android.wahoo.ui.setting.SafetySettingActivity;
import com.mirotix.android.wahoo.ui.wallet.MyWalletActivity;

public enum MyMenu {
    Collection(R.mipmap.ic_set_menu_collection, R.string.menu_collection,  CollectionsActivity.class),
    Gallery(R.mipmap.ic_set_menu_gallery, R.string.menu_gallery,  UserMomentsActivity.class),
    Wallet(R.mipmap.ic_set_menu_wallet, R.string.label_wallet, MyWalletActivity.class),
    /**
     * Service has no Activity class, so getClazz() returns null and a caller must handle that
     * instead of starting an Activity.
     */
    Service(R.mipmap.ic_set_menu_service, R.string.menu_custom_service, null),
    NewsTipsSetting(R.mipmap.ic_set_menu_notice, R.string.menu_msg_setting,  NewsRemindSettingActivity.class),
    SecurityAndPrivacy(R.mipmap.ic_set_menu_safety,  R.string.menu_security_and_privacy, SafetySettingActivity.class),
    Settings(R.mipmap.ic_set_menu_settings,  R.string.menu_settings, DefaultSettingsActivity.class),
    /**
     * ShareAPP likewise carries a null class.
     */
    ShareAPP(R.mipmap.ic_set_menu_share,  R.string.invite,null);






    @DrawableRes
    public int icoSrc;
    @StringRes
    public int  name;
    public Class clazz;

    /**
     * The parameter type limits clazz to Activity subclasses or null, even though the field is
     * declared as a raw Class.
     */
    MyMenu(@DrawableRes int icoSrc, @StringRes int  name, Class<? extends Activity> clazz ){
        this.icoSrc = icoSrc;
        this.name = name;
        this.clazz = clazz;
    }

    public Class<? extends Activity> getClazz() {
        return clazz;
    }

    public int getIcon() {
        return icoSrc;
    }

    public int getName() {
        return name;
    }

    /**
     * Instance method that returns the same array as values().
     */
    public MyMenu[] getValus(){
        return MyMenu.values();
    }
}
