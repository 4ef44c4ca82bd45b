/*
 * Backs a grid of selected photo file paths for a moment being published, with a trailing add-more
 * cell while fewer than nine paths are held. Each bound ImageHolder gets the shared deleteable
 * flag. A long press toggles that flag for all cells, and a tap clears it and then forwards the
 * position to the listener. Deletion comes back through removeItem. Every change to the list or
 * the flag calls notifyDataSetChanged, so all cells rebind with the new state.
 */
package com.mirotix.android.wahoo.ui.adapter.moment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.ImageHolder;
import com.mirotix.android.wahoo.ui.moment.MomentPubActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotosAdapter extends RecyclerView.Adapter<BaseViewHolder<String>> {

    /**
     * Public and shared with callers: the constructor may swap in the caller's list, and getDatas
     * hands out this same reference.
     */
    public List<String> mDatas = new ArrayList<>();

    public void addItem(String item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<String> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return mDatas.size();
    }

    public List<String> getDatas() {
        return mDatas;
    }

    /**
     * The passed list is kept, not copied, so changes made through addItem or removeItem show up
     * in the caller's list too; null (no photos yet) starts an empty list.
     */
    public PhotosAdapter(MomentPubActivity activity, List<String> datas) {
        this.activity = activity;
        mDatas = datas == null ? mDatas : datas;
    }

    // One extra slot for the "add" item while fewer than 9 photos are selected
    @Override
    public int getItemCount() {
        // With 3 paths this returns 4, the last being the add cell; with 9 paths it returns 9 and
        // no add cell appears.
        return mDatas.size() < 9 ? mDatas.size() + 1 : mDatas.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ImageHolder.newHolder(parent);
    }

    public void removeItem(String d) {
        mDatas.remove(d);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<String> holder, int position) {
        // The only position past the data is the trailing add cell, which binds null; ImageHolder
        // shows the add-more image for null and hides its delete button.
        if (position < mDatas.size()) {
            holder.bind(mDatas.get(position));
        } else {
            holder.bind(null);
        }
        ((ImageHolder) holder).setDeletable(deleteable, PhotosAdapter.this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving deletion mode before forwarding means any tap, including one on the add
                // cell, hides every delete button.
                setDeleteable(false);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // True for every photo cell, and for the last cell only when all 9 slots hold photos, so
        // the add cell is not given a long-press listener here. With 4 photos the item count is 5,
        // and positions 0 to 3 qualify.
        if (getDataSize() == 9 || position < getItemCount() - 1) {
            holder.itemView.setOnLongClickListener(view -> {
                        deleteable = !deleteable;
                        notifyDataSetChanged();
                        return true;
                    }
            );
        }

    }

    /**
     * Returns this so it can be chained with setOnItemClickListener.
     */
    public PhotosAdapter setDeleteable(boolean deleteable) {
        this.deleteable = deleteable;
        notifyDataSetChanged();
        return this;
    }

    public PhotosAdapter setOnItemClickListener(BaseAdapter.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseAdapter.OnItemClickListener listener;
    public boolean deleteable = false;

    public BaseActivity activity;
    public RecyclerView.ViewHolder holder;
    public int position;

}
