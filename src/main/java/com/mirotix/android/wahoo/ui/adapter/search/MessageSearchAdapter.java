/*
 * Shows group-message search results as one row per conversation, each row bound to that
 * conversation's id and its matching messages. The constructor flattens the result's
 * conversation-to-messages map into mGroups once, and the row count and binding read only that
 * list. clearData resets both fields without notifying the RecyclerView. The search keywords reach
 * a row's holder only when that row is tapped.
 */
package com.mirotix.android.wahoo.ui.adapter.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.search.holder.GroupMessageSearchItemHolder;
import com.mirotix.android.wahoo.utils.SearchUtils;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;

import java.util.ArrayList;
import java.util.List;

public class MessageSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SuperSearchAdapterKt.BaseSearchResult> mGroups;
    public LayoutInflater inflater;
    public SearchUtils.SearchResult searchResult;
    public String keyWords;

    public MessageSearchAdapter(SearchUtils.SearchResult searchResult, String keyWords) {
        this.searchResult = searchResult;
        this.keyWords = keyWords;
        initData();
    }

    /**
     * Row order follows the iteration order of the map's key set. When CommonUtils.isEmpty reports
     * the map as empty, mGroups stays empty and getItemCount returns 0.
     */
    private void initData() {
        mGroups = new ArrayList<>();
        if (!CommonUtils.isEmpty(searchResult.getGroupMessage())) {
            for (ConversationLabel conversationLabel : searchResult.getGroupMessage().keySet()) {
                mGroups.add(new SuperSearchAdapterKt.MessageBean(conversationLabel, searchResult.getGroupMessage().get(conversationLabel)));
            }
        }
    }

    public void clearData() {
        searchResult = new SearchUtils.SearchResult();
        mGroups = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final GroupMessageSearchItemHolder holder = (GroupMessageSearchItemHolder) viewHolder;
        // The cast holds because initData adds only MessageBean entries to mGroups.
        SuperSearchAdapterKt.MessageBean chatFocused = (SuperSearchAdapterKt.MessageBean) mGroups.get(i);
        holder.bind(new Pair<>(chatFocused.getConvId(), chatFocused.getMessageList()));
        // keyWords is handed to the holder at tap time rather than bind time, so the holder gets
        // the adapter's keyWords value as it is when the row is clicked.
        holder.itemView.setOnClickListener(v -> {
            holder.setKeyWords(keyWords);
            holder.onClick();
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflater is created once from the first parent's context and reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View v = inflater.inflate(R.layout.item_searched_message_after_group, viewGroup, false);
        return new GroupMessageSearchItemHolder(v);
    }
}
