/*
 * Shows one row for each AddWays constant, in declaration order, and reports the tapped row's
 * constant to one registered Callback. Rows use the language item layout and are filled by
 * AddWayItemHolder.load.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.enums.AddWays;
import com.mirotix.android.wahoo.ui.adapter.holder.AddWayItemHolder;

import app.common.StringUtil;

public class AddWaysListAdapter extends RecyclerView.Adapter<AddWayItemHolder> {

    public AddWays[] ways = AddWays.values();

    public Callback mCallback;

    @Override
    public int getItemCount() {
        return ways.length;
    }

    /**
     * Replaces any earlier listener. Passing null stops click reports, because onClick checks for
     * null first.
     */
    public void setOnItemClickListener(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull AddWayItemHolder holder, int position) {
        holder.load(ways[position]);
        // A new listener is set on every bind, so a recycled row reports the constant for the
        // position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.callback(ways[position]);
                }
            }
        });
    }

    @NonNull
    @Override
    public AddWayItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = StringUtil.inflate(parent, R.layout.item_holer_language, parent, false);
        return new AddWayItemHolder(view);
    }

    public interface Callback {
        void callback(AddWays item);
    }
}
