/*
 * Turns a list of TagInfo items into rows; only holder creation is defined here, inflating
 * TagListItemHolder's layout for every row.
 */
package com.mirotix.android.wahoo.ui.adapter.tags;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.tags.holder.TagListItemHolder;

import app.friend.bean.TagInfo;

public class ContactTagsAdapter extends BaseAdapter<TagInfo> {

    @Override
    public BaseViewHolder<TagInfo> onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row view itself.
        View view = inflater.inflate(TagListItemHolder.resId, parent, false);
        return new TagListItemHolder(view);
    }
}
