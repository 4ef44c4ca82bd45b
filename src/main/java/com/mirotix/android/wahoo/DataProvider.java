/*
 * Holds process-wide static data for the UI: the popup menu items, and a map from room id to that
 * room's group-member array. Writers replace a whole array while holding the map's own lock.
 */
package com.mirotix.android.wahoo;

import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.widget.popup.AdapterItem;

import com.blankj.utilcode.util.StringUtils;

import java.util.HashMap;

public class DataProvider {


    public static final HashMap<String, GroupUser[]> GroupUserMap = new HashMap<>();


    // 弹出菜单项
    public static AdapterItem[] menuItems = {
            new AdapterItem(StringUtils.getString(R.string.menu_goup_chat), R.mipmap.ic_menu_create_group),
            new AdapterItem(StringUtils.getString(R.string.menu_add_contact), R.mipmap.ic_menu_search_friend),
            new AdapterItem(StringUtils.getString(R.string.menu_scan), R.mipmap.ic_menu_scan)
    };



    /**
     * Replaces any earlier array stored for roomId in one step; HashMap is not thread-safe, so
     * readers need to synchronize on GroupUserMap as well.
     */
    public static void updateGroupUserMap(String roomId,GroupUser[] groupUsers) {
        synchronized (GroupUserMap) {
            GroupUserMap.put(roomId,groupUsers);
        }
    }
}
