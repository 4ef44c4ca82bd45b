/*
 * Renders one section of a combined search result: a title and a nested RecyclerView listing that
 * section's entries. The Integer in the pair picks the section: 0 for contacts, 1 for groups, 2
 * for chat history. getDatas and getType map that number to the data and the title. init builds a
 * fresh layout manager and adapter on each bind, and a section with no data collapses to zero
 * size.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.search.MessageSearchResultAdapter;
import com.mirotix.android.wahoo.ui.adapter.search.SearchResultAdapter;
import com.mirotix.android.wahoo.utils.SearchUtils;

import app.common.CommonUtils;

public class SuperSearchItemHolder extends BaseViewHolder<Pair<SearchUtils.SearchResult, Integer>> {
    @BindView(R.id.tvType)
    public TextView tvType;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public static final int resId = R.layout.item_super_search;

    public SuperSearchItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns null for any section number other than 0, 1 or 2.
     */
    private Object getDatas() {
        if (this.item.second == 0) {
            return this.item.first.getFriends();
        } else if (this.item.second == 1) {
            return this.item.first.getGroups();
        } else if (this.item.second == 2) {
            return this.item.first.getMessages();
        }
        return null;
    }

    private String getType() {
        if (this.item.second == 0) {
            return getResources().getString(R.string.tb_text_contact);
        } else if (this.item.second == 1) {
            return getResources().getString(R.string.group);
        } else if (this.item.second == 2) {
            return getResources().getString(R.string.chat_history);
        }
        return null;
    }

    @Override
    public void init() {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        // GONE plus zero width and height collapse the row. Because holders are reused, the branch
        // below must restore WRAP_CONTENT height and MATCH_PARENT width.
        if (this.item == null || CommonUtils.isNullOrEmpty(getDatas())) {
            this.itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
            return;
        }
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.itemView.setVisibility(View.VISIBLE);
        this.tvType.setText(getType());
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.itemView.getContext()));

        // For section 2 the emptiness check above reads getMessages, while this adapter is built
        // from getGroupMessage.
        RecyclerView.Adapter adapter = null;
        if (this.item.second == 0) {
            adapter = new SearchResultAdapter<>(this.item.first.getFriends());
        } else if (this.item.second == 1) {
            adapter = new SearchResultAdapter<>(this.item.first.getGroups());
        } else if (this.item.second == 2) {
            adapter = new MessageSearchResultAdapter(this.item.first.getGroupMessage());
        }
        this.recyclerView.setAdapter(adapter);
    }
}
