// Stand-in for XPopup 1.8.x (com.lxj:xpopup), written for this project: a spinner with an optional title.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {
    private TextView tvTitle;
    private String title;

    public LoadingPopupView(@NonNull Context context) {
        super(context);
    }

    public LoadingPopupView setTitle(String title) {
        this.title = title;
        setup();
        return this;
    }

    @Override
    protected void initPopupContent() {
        if (getChildCount() > 0) return;
        LinearLayout box = new LinearLayout(getContext());
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.WHITE);
        box.addView(new ProgressBar(getContext()));
        tvTitle = AttachListPopupView.row(getContext(), "");
        tvTitle.setVisibility(View.GONE);
        box.addView(tvTitle);
        addView(box);
        setup();
    }

    private void setup() {
        if (title != null && title.length() > 0 && tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }
}
