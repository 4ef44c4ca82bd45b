/*
 * Shows one row for each SafetySettings constant, in declaration order, using the safety-menu item
 * layout, and fills each row with SafetyItemHolder.load. The array is filled in the constructor
 * and is not changed afterwards by this class.
 */
package com.mirotix.android.wahoo.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.enums.SafetySettings;
import com.mirotix.android.wahoo.ui.adapter.holder.SafetyItemHolder;

import app.common.StringUtil;

public class SafetySettingsAdapter extends RecyclerView.Adapter<SafetyItemHolder> {

    public SafetySettings[] settings;

    public SafetySettingsAdapter() {
        settings = SafetySettings.values();
    }

    @Override
    public int getItemCount() {
        // The row count follows the settings array, which the constructor fills with every
        // SafetySettings constant.
        return settings.length;
    }

    @Override
    public void onBindViewHolder(@NonNull SafetyItemHolder holder, int position) {
        holder.load(settings[position]);
    }

    @NonNull
    @Override
    public SafetyItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = StringUtil.inflate(parent, R.layout.item_holer_safety_menu, parent, false);
        return new SafetyItemHolder(view);
    }
}
