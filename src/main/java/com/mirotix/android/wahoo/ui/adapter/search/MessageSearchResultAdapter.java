/*
 * Lists group-message search results from a map keyed by conversation, one row per key. Each
 * position is turned into a key and its message list by walking the key set, so row order is the
 * map's iteration order and each bind costs time proportional to the position. setmData swaps in a
 * new map and rebinds every row.
 */
package com.mirotix.android.wahoo.ui.adapter.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.GroupMessageSearchItemHolder;

import app.common.StringUtil;

import app.attachment.ConversationLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageSearchResultAdapter
        extends RecyclerView.Adapter<BaseViewHolder<HashMap<ConversationLabel, List<UMSMessage>>>> {


    /**
     * store group message search results grouped by conversation
     */
    public HashMap<ConversationLabel, ArrayList<UMSMessage>> mData;

    public ArrayList<UMSGroup> myGroups;


    public MessageSearchResultAdapter(HashMap<ConversationLabel, ArrayList<UMSMessage>> mData) {
        this.mData = mData;
    }

    /**
     * Counts keys in iteration order until the counter equals position. For example, position 2
     * returns the third key visited paired with its list. Returns null when position is at or past
     * the map size.
     */
    private Pair<ConversationLabel, List<UMSMessage>> getDateByPosition(int position) {
        int i = 0;
        for (ConversationLabel conversationLabel : mData.keySet()) {

            if (i == position) {
                return new Pair<ConversationLabel, List<UMSMessage>>(conversationLabel, mData.get(conversationLabel));
            }

            i++;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null map gives zero rows rather than failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Pair<ConversationLabel, List<UMSMessage>> date = getDateByPosition(position);

        // date is null only for an out-of-range position, which getItemCount keeps the
        // RecyclerView from requesting while the map is unchanged.
        holder.bind(date);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = StringUtil.inflate(parent, R.layout.item_searched_message_after_group, parent, false);
        return new GroupMessageSearchItemHolder(v);
    }

    /**
     * Stores the caller's map reference. A full notifyDataSetChanged is used because every row's
     * position is derived from key order.
     */
    public void setmData(HashMap<ConversationLabel, ArrayList<UMSMessage>> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }
}
