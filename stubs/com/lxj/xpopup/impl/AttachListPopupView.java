// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: a list at a view; a tap picks a row.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds its rows in code as a plain white column of TextViews, where XPopup inflates a list
 * layout holding a RecyclerView and item layouts.
 */
public class AttachListPopupView extends AttachPopupView {
    private String[] data;
    private int[] iconIds;
    private OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context) {
        super(context);
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void initPopupContent() {
        if (getChildCount() == 0) addView(listOf(this, null, data, iconIds, -1, selectListener));
    }

    /** A white column with an optional title and one row per item; a tap reports the row and closes the popup. */
    static LinearLayout listOf(BasePopupView popup, String title, String[] data, int[] iconIds, int checked,
                               OnSelectListener listener) {
        Context context = popup.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (title != null && title.length() > 0) {
            TextView titleView = row(context, title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            list.addView(titleView);
        }
        for (int i = 0; data != null && i < data.length; i++) {
            TextView row = row(context, data[i]);
            if (iconIds != null && i < iconIds.length) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds[i], 0, 0, 0);
            }
            // The checked row is only set in bold here, where XPopup's center list marks it with a
            // check mark instead.
            if (i == checked) row.setTypeface(Typeface.DEFAULT_BOLD);
            final int position = i;
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, data[position]);
                popup.dismiss();
            });
            list.addView(row);
        }
        return list;
    }

    static TextView row(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        view.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        view.setTextSize(15);
        view.setTextColor(Color.BLACK);
        view.setCompoundDrawablePadding(pad);
        view.setText(text);
        return view;
    }
}
