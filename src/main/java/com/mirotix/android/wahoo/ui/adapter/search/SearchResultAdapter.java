/*
 * Generic search list that mixes messages, groups, contacts and user profiles, choosing the layout
 * and holder for each row from the item's runtime class. Data is replaced wholesale with setmData,
 * or extended at the end with appendEnd, which announces only the new range. Taps on group rows
 * depend on myGroups: a group found there uses the holder's own click handling, and any other
 * group opens GroupMiniInfoActivity. Until setMyGroups is called, every group counts as not
 * joined.
 */
package com.mirotix.android.wahoo.ui.adapter.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.ContactSearchItemHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.GroupSearchItemHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.MessageSearchItemHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.UserSearchItemHolder;
import com.mirotix.android.wahoo.ui.conversation.group.GroupMiniInfoActivity;

import app.common.CommonUtils;

import app.common.StringUtil;

import app.friend.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    public List<T> mData;

    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_MESSAGE = 2;
    public static final int TYPE_USER = 3;

    public SearchResultAdapter(List<T> mData) {
        this.mData = mData;
    }

    /**
     * Returns null instead of throwing when the list is null or the position is past the end. For
     * example, with 3 items, position 3 gives null.
     */
    private T getItem(int position) {
        if (mData == null) { return null; }
        if (position > mData.size() - 1) { return null; }
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        if (item instanceof UMSMessage) { return TYPE_MESSAGE; }
        if (item instanceof UMSGroup) { return TYPE_GROUP; }
        if (item instanceof Friend) { return TYPE_CONTACT; }
        if (item instanceof UserProfile) { return TYPE_USER; }

        // Unrecognised items, including a null from getItem, default to the message row type.
        return TYPE_MESSAGE;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, final int position) {
        // Uses mData.get directly rather than getItem, so it relies on the position being in
        // range.
        holder.bind(mData.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the position captured at bind time, not the holder's live
                // adapter position.
                if (getItemViewType(position) == TYPE_GROUP) {
                    if (isInGroup(position)) {
                        holder.onClick();
                    } else {
                        showGroupDetail((UMSGroup) getItem(position));
                    }
                } else {
                    holder.onClick();
                }
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Contact, group and user rows share one layout, while messages use their own. Any other
        // view type returns null.
        switch (viewType) {
            case TYPE_CONTACT:
                View c = StringUtil
                        .inflate(parent, R.layout.item_contact_search, parent, false);
                return new ContactSearchItemHolder(c);

            case TYPE_GROUP:
                View g = StringUtil
                        .inflate(parent, R.layout.item_contact_search, parent, false);
                return new GroupSearchItemHolder(g);

            case TYPE_MESSAGE:
                View v = StringUtil
                        .inflate(parent, R.layout.item_message_search, parent, false);
                return new MessageSearchItemHolder(v);

            case TYPE_USER:
                v = StringUtil
                        .inflate(parent, R.layout.item_contact_search, parent, false);
                return new UserSearchItemHolder(v);
        }

        return null;
    }

    public void setmData(List<T> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored. Items are added to whatever list mData references, which is
     * the list given to the constructor or to setmData. For example, with 5 rows and 3 new items,
     * index is 5 and positions 5–7 are announced as inserted, without rebinding the existing rows.
     */
    public void appendEnd(List<T> newBees) {
        if (CommonUtils.isEmpty(newBees)) { return; }
        if (mData == null) { mData = new ArrayList<>(); }

        int index = mData.size();

        mData.addAll(newBees);

        notifyItemRangeInserted(index, newBees.size());

    }

    public List<UMSGroup> myGroups;


    /**
     * Membership is tested with List.contains, so it depends on UMSGroup's equals. A null or empty
     * myGroups, per CommonUtils.isEmpty, means the user is not in the group.
     */
    private boolean isInGroup(int position) {
        UMSGroup dada = (UMSGroup) getItem(position);
        if (CommonUtils.isEmpty(myGroups)) { return false; }
        return myGroups.contains(dada);
    }

    public void setMyGroups(List<UMSGroup> myGroups) {
        this.myGroups = myGroups;
    }

    /**
     * Opens the group's info screen using the group's objectId.
     */
    private void showGroupDetail(UMSGroup dada) {
        GroupMiniInfoActivity.show(dada.objectId);
    }
}
