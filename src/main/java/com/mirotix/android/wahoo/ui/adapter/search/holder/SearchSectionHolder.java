/*
 * Finds the section TextView once in the constructor and sets it to the bean's title in init,
 * replacing the old text, so a recycled holder shows the new section's title.
 */
package com.mirotix.android.wahoo.ui.adapter.search.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.search.SuperSearchAdapterKt;

/**
 * The header of a global-search section (contacts, groups, chat history).
 */
public class SearchSectionHolder extends RecyclerView.ViewHolder {

    public TextView section;

    public SearchSectionHolder(@NonNull View itemView) {
        super(itemView);
        section = itemView.findViewById(R.id.section);
    }

    public void init(SuperSearchAdapterKt.SectionBean bean) {
        section.setText(bean.getSectionTitle());
    }
}
