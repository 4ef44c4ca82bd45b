/*
 * Lists Friend entries from the users field and reports the friend whose remove button was tapped
 * to the registered Callback. The caller assigns users directly, and while it is null the list
 * shows no rows.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.holder.BlackListItemHolder;

import app.common.StringUtil;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListItemHolder> {

    public List<Friend> users;

    public Callback mCallback;

    public void setOnRemoveClickListener(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BlackListItemHolder holder, int position) {
        holder.bind(users.get(position));
        holder.btnRemove.setOnClickListener(v -> {
            // The position is read when the click happens, not when the row is bound, so the
            // callback gets the friend now at that row even after other rows have moved.
            // NO_POSITION, which means the holder maps to no item, is skipped.
            int pos = holder.getAdapterPosition();
            if (mCallback != null && pos != RecyclerView.NO_POSITION) {
                mCallback.callback(users.get(pos));
            }
        });
    }

    @NonNull
    @Override
    public BlackListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = StringUtil.inflate(parent, R.layout.item_holder_blacklist, parent, false);
        return new BlackListItemHolder(view);
    }

    public interface Callback {
        void callback(Friend friend);
    }
}
