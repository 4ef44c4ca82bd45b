/*
 * Maps each friend-adding option to a drawable, a string resource and the integer taken from the
 * matching UserFindType, so a list can show the options and pass the chosen type on.
 */
package com.mirotix.android.wahoo.enums;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bean.pagasus.core.UserFindType;
import com.mirotix.android.wahoo.R;

/**
 * 好友添加方式
 */
public enum AddWays {
    AccountAndPhone(R.drawable.ic_menu_black,R.string.add_way_01, UserFindType.FIND_BY_ALL.getType()),
    Account(R.drawable.ic_menu_black,R.string.add_way_02, UserFindType.FIND_BY_NAME.getType()),
    Disable(R.drawable.ic_menu_black,R.string.add_way_03, UserFindType.FIND_BY_NONE.getType());



    @DrawableRes
    public int flag;
    @StringRes
    public int  name;
    public int  type;

    AddWays(int flag, @StringRes int name, int type){
        this.flag = flag;
        this.name = name;
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public int getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * Instance method, so it needs a constant to be called on; it returns the same array as the
     * static values().
     */
    public AddWays[] getValus(){
        return AddWays.values();
    }
}
