/*
 * Shows a tag's members as Friend rows followed by two fixed rows, an add button and a delete-mode
 * button, and lets the user grow or shrink that member list. Members arrive as JSON user ids,
 * Friend sets or id lists, are resolved against the local Friend store where needed, and are
 * always prepended at position 0. Two flags, inDeleteModel and enableRemove, are passed to
 * TagMemberItemHolder at bind time to decide which trailing rows and remove icons are visible.
 * getMembersIds reads back the current uids.
 */
package com.mirotix.android.wahoo.ui.adapter.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.tags.holder.TagMemberItemHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;

import app.common.CommonUtils;

import app.common.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TagMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: the add and delete rows are not in friends but always sit after it, at
     * getItemCount()-2 and getItemCount()-1.
     */
    public static final int type_friend = 0;
    public static final int type_add = 1;
    public static final int type_del = 2;

    /**
     * Member rows in display order; new members go in at the front so the two trailing rows keep
     * their places at the end.
     */
    public List<Friend> friends = new ArrayList<>();

    /**
     * While true the add and delete rows are hidden and member rows show their remove icon; set by
     * tapping the delete row and cleared only when the last member is removed.
     */
    public boolean inDeleteModel;
    /**
     * Whether the delete row may be shown; becomes true when members are added and false again
     * once the list is emptied.
     */
    public boolean enableRemove = false;

    public View.OnClickListener onAddMemberClickListener;

    /**
     * Returns null for the two trailing rows: with 3 friends the count is 5, so positions 0 to 2
     * give friends and 3 and 4 give null.
     */
    private Friend getItem(int position) {
        if (position < getItemCount() - 2) {
            return friends.get(position);
        }
        return null;
    }

    private void setDeleteModel() {
        inDeleteModel = true;
        notifyDataSetChanged();
    }

    /**
     * Each element's userId is looked up in the local Friend store; ids with no stored Friend are
     * skipped.
     */
    public void setMembers(UMSJSONArray array) {
        ArrayList<Friend> memberList = new ArrayList<>();
        if (!CommonUtils.isEmpty(array)) {
            for (int i = 0; i < array.size(); i++) {
                UMSJSONObject object = (UMSJSONObject) array.get(i);
                String member_id = object.getValueAsString("userId");
                Friend friend = Friend.searchOneById(member_id);
                if (friend != null) {
                    memberList.add(friend);
                }
            }
        }

        if (!CommonUtils.isEmpty(memberList)) {
            //add data
            friends.addAll(0, memberList);
            // The first non-empty add needs a full refresh because the delete row, already bound
            // as hidden, must be rebound to show; later adds just animate the new rows in at the
            // top.
            if (!enableRemove) {
                enableRemove = true;
                notifyDataSetChanged();
            } else {
                //add anim
                notifyItemRangeInserted(0, memberList.size());
            }
        }
    }

    public void addMembers(HashSet<Friend> memberList) {
        // The prepended rows follow the set's iteration order.
        ArrayList<Friend> adds = new ArrayList<>(memberList);
        if (!CommonUtils.isEmpty(memberList)) {
            friends.addAll(0, adds);
            if (!enableRemove) {
                enableRemove = true;
                notifyDataSetChanged();
            } else {
                //add anim
                notifyItemRangeInserted(0, memberList.size());
            }
        }
    }

    /**
     * Ids with no stored Friend are dropped; unlike the overloads above, enableRemove is not
     * changed here.
     */
    public void addMembers(ArrayList<String> memberList) {
        ArrayList<Friend> friendArrayList = new ArrayList<>();
        for (int i = 0; i < memberList.size(); i++) {
            Friend target = Friend.searchOneById(memberList.get(i));
            if (target != null) {
                friendArrayList.add(target);
            }
        }
        if (!CommonUtils.isEmpty(friendArrayList)) {
            friends.addAll(0, friendArrayList);
            notifyItemRangeInserted(0, friendArrayList.size());
        }
    }

    @Override
    public int getItemCount() {
        // The +2 reserves the add and delete rows, so the count is never below 2 even with no
        // members.
        return (friends == null ? 0 : friends.size()) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return type_del;
        }
        if (position == getItemCount() - 2) {
            return type_add;
        }
        return type_friend;
    }

    public void onAddMemberClickListener(View.OnClickListener onAddMemberClickListener) {
        this.onAddMemberClickListener = onAddMemberClickListener;
    }

    /**
     * Returns null, not an empty set, when there are no members; duplicate uids collapse into one
     * entry.
     */
    public HashSet<String> getMembersIds() {
        if (CommonUtils.isEmpty(friends)) {
            return null;
        }
        HashSet<String> memberIds = new HashSet<>();
        for (int i = 0; i < friends.size(); i++) {
            memberIds.add(friends.get(i).getUid());
        }
        return memberIds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three view types use the same holder and layout; onBindViewHolder decides what it
        // shows.
        View view = StringUtil.inflate(parent, TagMemberItemHolder.resId, parent, false);
        return new TagMemberItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final TagMemberItemHolder mHolder = (TagMemberItemHolder) holder;

        switch (getItemViewType(position)) {
            case type_del:
                mHolder.showDel(inDeleteModel, enableRemove);
                break;

            case type_add:
                mHolder.showAdd(inDeleteModel);
                break;

            case type_friend:
                mHolder.showUser(getItem(mHolder.getAdapterPosition()), inDeleteModel);
                break;
        }

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read again at click time from the holder's current position, because
                // inserts and removals at the front shift which row this holder stands for.
                switch (getItemViewType(mHolder.getAdapterPosition())) {
                    case type_del:
                        setDeleteModel();
                        break;

                    case type_add:
                        if (onAddMemberClickListener != null) {
                            onAddMemberClickListener.onClick(v);
                        }
                        break;

                    case type_friend:
                        UserInfoActivity.showUserInfo(getItem(mHolder.getAdapterPosition()).getUid());
                        break;
                }
            }
        });

        mHolder.setOnRemoveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mHolder.getAdapterPosition();
                // NO_POSITION means the holder's row is being removed or not yet laid out, so the
                // tap is ignored.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                friends.remove(pos);
                // Removing the last member leaves only the trailing rows, so delete mode is left
                // and the delete row hidden with a full refresh; otherwise the single row is
                // animated out.
                if (CommonUtils.isEmpty(friends)) {
                    inDeleteModel = false;
                    enableRemove = false;
                    notifyDataSetChanged();
                } else {
                    enableRemove = true;
                    notifyItemRemoved(mHolder.getAdapterPosition());
                }
            }
        });
    }
}
