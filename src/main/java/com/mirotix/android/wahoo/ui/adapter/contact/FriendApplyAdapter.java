/*
 * Lists UMSMessage friend-application items, creating each row through FriendApplyHolder.newHolder
 * while BaseAdapter handles the rest.
 */
package com.mirotix.android.wahoo.ui.adapter.contact;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bean.core.message.UMSMessage;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.holder.FriendApplyHolder;

public class FriendApplyAdapter extends BaseAdapter<UMSMessage> {
    @Override
    public BaseViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The same holder kind is returned for every view type.
        return FriendApplyHolder.newHolder(inflater, parent);
    }

}
