/*
 * List adapter whose subclasses build holders through onCreateHolder and receive items through
 * BaseViewHolder.bind. It keeps its items in mItems and reports one extra row beyond them whenever
 * the list is non-empty.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public List<T> mItems = new ArrayList<>();

    public LayoutInflater inflater = LayoutInflater.from(Utils.getApp());

    public void addItems(Collection<T> items) {
        if (items == null) {
            return;
        }

        int position = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }

    @Override
    public int getItemCount() {
        // No items give a count of 0. Three items give 4, and the extra position is one past the
        // last index of mItems.
        return 0 == mItems.size()?0:mItems.size()+1;
    }

    public void setDatas(Collection<T> items) {
        // The list is cleared first, so a null collection leaves the adapter empty rather than
        // unchanged.
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void updateItem(int position, T item) {
        if (item == null) {
            return;
        }

        // Positions at or past the end are ignored, as is a null item.
        if (mItems.size() > position) {
            mItems.set(position, item);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(inflater, parent, viewType);
    }

    public abstract BaseViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

}
