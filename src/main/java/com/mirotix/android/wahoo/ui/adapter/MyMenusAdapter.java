/*
 * Shows one row for each MyMenu constant, in declaration order, using the my-menu item layout.
 * Each row is filled by MyMenusItemHolder.load with the constant at its position.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.enums.MyMenu;
import com.mirotix.android.wahoo.ui.adapter.holder.MyMenusItemHolder;

import app.common.StringUtil;

public class MyMenusAdapter extends RecyclerView.Adapter<MyMenusItemHolder> {

    public MyMenu[] menus;

    public MyMenusAdapter() {
        menus = MyMenu.values();
    }

    @Override
    public int getItemCount() {
        return menus.length;
    }

    @Override
    public void onBindViewHolder(@NonNull MyMenusItemHolder holder, int position) {
        holder.load(menus[position]);
    }

    @NonNull
    @Override
    public MyMenusItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = StringUtil.inflate(parent, R.layout.item_holer_my_menu, parent, false);
        return new MyMenusItemHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull MyMenusItemHolder holder) {
        super.onViewRecycled(holder);
        // Calls the holder's onDestroy each time RecyclerView recycles the row, which happens
        // before the holder is loaded with another MyMenu entry. The superclass hook runs first.
        holder.onDestroy();
    }
}
