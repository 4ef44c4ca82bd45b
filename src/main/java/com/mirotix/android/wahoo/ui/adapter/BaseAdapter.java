/*
 * Generic RecyclerView adapter over the mutable list mItems, with holders created by subclasses
 * through onCreateHolder. Each mutator changes mItems first and then sends the matching notify
 * call. Binding passes the holder its item through BaseViewHolder.bind, and recycling calls
 * unbind.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    public List<T> mItems = new ArrayList<>();

    public LayoutInflater inflater = LayoutInflater.from(Utils.getApp());

    public void addItem(T item) {
        if (item == null) {
            return;
        }
        // The old size is the index the new item takes: with 3 items, the new one is announced at
        // position 3.
        int position = mItems.size();
        mItems.add(item);
        notifyItemInserted(position);
    }

    public void addItems(List<T> items) {
        if (items == null) {
            return;
        }
        int position = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }


    public List<T> getDatas() {
        return mItems;
    }

    /**
     * Positions past the end return null instead of throwing. A negative position reaches
     * List.get, which throws.
     */
    public T getItem(int position) {
        if (mItems.size() <= position) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void insert(int position, T item) {
        // Accepts 0 up to the current size inclusive, where size means append. Larger positions
        // are ignored.
        if (position > mItems.size()) {
            return;
        }
        // An empty list gets a full refresh instead of a single insert notification.
        if (0 == mItems.size()) {
            mItems.add(position, item);
            notifyDataSetChanged();
        } else {
            mItems.add(position, item);
            notifyItemInserted(position);
        }
    }

    public void removeItem(int position) {
        // Only positions in 0..size-1 are removed. Anything else is ignored silently.
        if (position >= 0 && position <= getItemCount() - 1) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setDatas(List<T> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // Refills the same list object instead of swapping it, so a list obtained from getDatas
        // shows the new items.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void updateItem(int position, T item) {
        if (item == null) {
            return;
        }

        if (mItems.size() > position) {
            mItems.set(position, item);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // Positions past the list bind null, so a subclass's init has to accept a null item.
        if (position <= mItems.size() - 1) {
            holder.bind(mItems.get(position));
        } else {
            holder.bind(null);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(inflater, parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder<T> holder) {
        super.onViewRecycled(holder);
        holder.unbind();
    }

    public abstract BaseViewHolder<T> onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public interface OnItemClickListener<T> {
        void onItemClick(int position);
    }
}
