/*
 * Shows one row for each Language constant, in declaration order, and fills each row with
 * LanguageItemHolder.load. The array is taken once when the adapter is built, and this adapter
 * attaches no click handling.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.enums.Language;
import com.mirotix.android.wahoo.ui.adapter.holder.LanguageItemHolder;

import app.common.StringUtil;

public class LanguageListAdapter extends RecyclerView.Adapter<LanguageItemHolder> {

    /**
     * The array length drives getItemCount, so adding a constant adds a row with no other change.
     */
    public Language[] languages = Language.values();

    @Override
    public int getItemCount() {
        return languages.length;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageItemHolder holder, int position) {
        holder.load(languages[position]);
    }

    @NonNull
    @Override
    public LanguageItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = StringUtil.inflate(parent, R.layout.item_holer_language, parent, false);
        return new LanguageItemHolder(view);
    }
}
