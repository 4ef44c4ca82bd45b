/*
 * Shows a fixed set of three rows for a single search result. Every row is bound to the same
 * SearchResult paired with its own index, 0, 1 or 2. clear drops the result, so the count falls to
 * zero and the list is refreshed.
 */
package com.mirotix.android.wahoo.ui.adapter.search;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.adapter.search.holder.SuperSearchItemHolder;
import com.mirotix.android.wahoo.utils.SearchUtils;

import app.common.StringUtil;

public class SuperSearchAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public SearchUtils.SearchResult searchResult;

    @Override
    public int getItemCount() {
        if (searchResult == null) {
            return 0;
        } else {
            // Any non-null result gives exactly three rows, regardless of its contents.
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bind(getItem(i));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = StringUtil.inflate(viewGroup, R.layout.item_super_search, viewGroup, false);
        return new SuperSearchItemHolder(v);
    }

    public SuperSearchAdapter(SearchUtils.SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    /**
     * Returns null only when no result is set, and in that state getItemCount already reports zero
     * rows.
     */
    private Pair<SearchUtils.SearchResult, Integer> getItem(int position) {
        if (searchResult == null) { return null; }
        return new Pair<>(searchResult, position);
    }

    public void clear() {
        searchResult = null;
        notifyDataSetChanged();
    }
}
