/*
 * Holder base that stores its bound item and then calls init, which each subclass implements to
 * fill its views from item. filter, onClick, onItemLongClick and unbind do nothing unless a
 * subclass overrides them.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public T item;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T item) {
        this.item = item;
        init();
    }

    public void filter(String constraint) {

    }

    public abstract void init();

    public Resources getResources() {
        return itemView.getResources();
    }

    public void onClick() {
    }

    public void onItemLongClick() {
    }

    public void unbind() {

    }
}
