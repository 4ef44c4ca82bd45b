/*
 * Shows the title of a MoreBean and keeps its category, so a later onClick can route the keywords
 * the caller passes in. Category 3 goes to the message search; every other category goes to the
 * local search, as group or friend.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.search.SuperSearchAdapterKt;
import com.mirotix.android.wahoo.ui.search.MessageSearchActivity;
import com.mirotix.android.wahoo.ui.search.RealSearchLocalActivity;

/**
 * The "more" row under a global-search section; a tap continues the search with the same keywords
 * in the section's own search: category 1 contacts, 2 groups, 3 chat history.
 */
public class SearchMoreHolder extends RecyclerView.ViewHolder {

    public TextView tvMore;
    /**
     * Stays 0 until init runs; any value other than 2 or 3 takes the friend search.
     */
    public int category;

    public SearchMoreHolder(@NonNull View itemView) {
        super(itemView);
        tvMore = itemView.findViewById(R.id.tvMore);
    }

    public void init(SuperSearchAdapterKt.MoreBean bean) {
        category = bean.getCategory();
        tvMore.setText(bean.getTitle());
    }

    /**
     * The holder keeps no keywords of its own, so the caller must pass the current query.
     */
    public void onClick(String keywords) {
        if (category == 3) {
            MessageSearchActivity.searchMessage(keywords);
        } else {
            RealSearchLocalActivity.searchByKeywords(category == 2 ? RealSearchLocalActivity.Search_Type_Group
                    : RealSearchLocalActivity.Search_Type_Friend, keywords);
        }
    }
}
