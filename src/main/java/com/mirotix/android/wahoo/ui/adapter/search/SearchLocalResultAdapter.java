/*
 * Shows local contacts and groups in one list, contacts first and then groups, flattened from a
 * pair into all. Each row's view type comes from the item's class. Before binding, the holder
 * receives the multi-select flag and the shared chooseSet. In multi-select mode a tap toggles the
 * row's choice state in its holder; otherwise the tapped item goes to the registered Callback.
 * setmData rebuilds all the same way the two-argument constructor does, then refreshes the view.
 */
package com.mirotix.android.wahoo.ui.adapter.search;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.object.UMSGroup;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.ContactSearchItemHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.GroupSearchItemHolder;

import app.common.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class SearchLocalResultAdapter extends RecyclerView.Adapter<BaseViewHolder> {


    public Pair<List<Friend>, List<UMSGroup>> mData;

    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;

    /**
     * Multi-select is off by default.
     */
    public SearchLocalResultAdapter(Pair<List<Friend>, List<UMSGroup>> pair) {
        this(pair, false);
    }

    /**
     * No bounds check; positions come from the RecyclerView within all.size().
     */
    private Object getItem(int position) {
        return all.get(position);
    }

    /**
     * Each Friend from pair.first comes first, then each UMSGroup from pair.second. For example, 2
     * friends and 3 groups give contacts at positions 0–1 and groups at 2–4.
     */
    public List<Object> all = new ArrayList<>();

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof Friend) {
            return TYPE_CONTACT;
        }
        if (item instanceof UMSGroup) {
            return TYPE_GROUP;
        }
        // Any item that is neither a Friend nor a UMSGroup falls back to the contact row type.
        return TYPE_CONTACT;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The flag and set are pushed on every bind because RecyclerView reuses holders across
        // positions.
        if (holder instanceof ContactSearchItemHolder) {
            ContactSearchItemHolder.class.cast(holder).enableChoose(enableMultipleChoose);
            ContactSearchItemHolder.class.cast(holder).setChooseSet(chooseSet);
        }
        if (holder instanceof GroupSearchItemHolder) {
            GroupSearchItemHolder.class.cast(holder).enableChoose(enableMultipleChoose);
            GroupSearchItemHolder.class.cast(holder).setChooseSet(chooseSet);
        }

        holder.bind(all.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableMultipleChoose) {
                     if (holder instanceof ContactSearchItemHolder) {
                          ContactSearchItemHolder.class.cast(holder).toggleChooseState();
                      }
                    if (holder instanceof GroupSearchItemHolder) {
                        GroupSearchItemHolder.class.cast(holder).toggleChooseState();
                    }
                } else {
                    if (onItemClickListener != null) {
                        // Reads the live adapter position at click time, since the bound position
                        // can shift after later changes. NO_POSITION means the row has left the
                        // adapter, so the click is dropped.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            onItemClickListener.callback(getItem(pos));
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Both types inflate the same contact layout and differ only in holder class.
        // getItemViewType yields only 0 or 1, so the default branch is not reached through it.
        switch (viewType) {
            case TYPE_CONTACT:
                View c = StringUtil
                        .inflate(parent, R.layout.item_contact_search, parent, false);
                holder = new ContactSearchItemHolder(c);
                break;
            case TYPE_GROUP:
                View g = StringUtil
                        .inflate(parent, R.layout.item_contact_search, parent, false);
                holder = new GroupSearchItemHolder(g);
                break;
            default:
                break;
        }
        return holder;
    }

    public  boolean enableMultipleChoose = false;

    /**
     * One set instance is given to every holder, and getChooseSet returns that same instance
     * rather than a copy, so callers see changes made through it.
     */
    public HashSet<Object> chooseSet = new HashSet<>();

    public HashSet<Object> getChooseSet() {
        return chooseSet;
    }

    public SearchLocalResultAdapter(Pair<List<Friend>, List<UMSGroup>> mData, boolean enableMultipleChoose) {
        this.mData = mData;
        // A null pair, or a null half of the pair, contributes no rows.
        all.clear();
        if (mData != null) {

            if (mData.first != null) {
                all.addAll(mData.first);
            }
            if (mData.second != null) {
                all.addAll(mData.second);
            }
        }

        // The flag is set after the list is built, and it is read on each bind and each click.
        this.enableMultipleChoose = enableMultipleChoose;
    }

    public Callback onItemClickListener;

    public void setOnItemClickListener(Callback onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface Callback {
        void callback(Object t);
    }

    /**
     * Leaves chooseSet and enableMultipleChoose untouched, so an earlier selection survives a data
     * swap.
     */
    public void setmData(Pair<List<Friend>, List<UMSGroup>> mData) {
        this.mData = mData;
        all.clear();
        if (mData != null) {

            if (mData.first != null) {
                all.addAll(mData.first);
            }
            if (mData.second != null) {
                all.addAll(mData.second);
            }
        }
        notifyDataSetChanged();
    }
}
