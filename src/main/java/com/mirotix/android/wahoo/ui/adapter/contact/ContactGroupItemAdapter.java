/*
 * Lists the friends of one section as ContactUserItemHolder rows. Selection mode, preset checked
 * ids and filter text are stored here and copied into each holder on bind. Checkbox changes are
 * reported, with the friend, to the onUsersSelectedChangeListener, which ContactChooseableAdapter
 * implements.
 */
package com.mirotix.android.wahoo.ui.adapter.contact;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.holder.ContactUserItemHolder;

import app.common.StringUtil;

import java.util.List;
import java.util.Set;

public class ContactGroupItemAdapter extends RecyclerView.Adapter<ContactUserItemHolder> {
    public List<Friend> users;
    public String filterStr;
    public boolean chooseAble;
    public onUsersSelectedChangeListener onUsersSelectedChangeListener;
    public Set<String> defaultCheckedSet;

    public ContactGroupItemAdapter(List<Friend> users) {
        this.users = users;
    }

    public void filter(String filterStr) {
        this.filterStr = filterStr;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setChooseAble(boolean chooseAble) {
        // Returns early when the mode is unchanged, which skips a needless full rebind.
        if (this.chooseAble == chooseAble) {
            return;
        }
        this.chooseAble = chooseAble;
        notifyDataSetChanged();
    }

    public void setDefaultCheckedSet(Set<String> defaultCheckedSet) {
        this.defaultCheckedSet = defaultCheckedSet;
        notifyDataSetChanged();
    }

    public ContactGroupItemAdapter setOnUsersSelectedChangeListener(ContactGroupItemAdapter.onUsersSelectedChangeListener onUsersSelectedChangeListener) {
        this.onUsersSelectedChangeListener = onUsersSelectedChangeListener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactUserItemHolder holder, final int position) {
        holder.setChooseAble(chooseAble);
        holder.setDefaultCheckedSet(this.defaultCheckedSet);
        // The second argument marks the last row: with 3 users, only position 2 passes true.
        holder.bind(users.get(position), position == getItemCount() - 1);
        // The listener is replaced on every bind and reads the friend at the bound position when
        // the box changes.
        holder.setOnItemCheckedChangeListener((buttonView, isChecked) -> {
            if (onUsersSelectedChangeListener != null) {
                onUsersSelectedChangeListener.onSelectedChange(users.get(position), isChecked);
            }
        });
        holder.filter(filterStr);
    }

    @NonNull
    @Override
    public ContactUserItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = StringUtil.inflate(parent, R.layout.holder_contact_user, parent, false);
        return new ContactUserItemHolder(itemView);
    }

    /**
     * Receives the friend and its new checked state.
     */
    public interface onUsersSelectedChangeListener {
        void onSelectedChange(Friend user, boolean isSelected);
    }
}
