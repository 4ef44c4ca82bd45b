/*
 * Callback that hands the clicked item's GroupUser to a listener.
 */
package com.mirotix.android.wahoo.ui.contacts;

import com.bean.core.object.GroupUser;

public interface OnContactItemClickListener {
    public void onItemClick(GroupUser gUser);
}
