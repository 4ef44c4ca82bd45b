/*
 * Shows one piece of text, passed in an intent extra, formatted through TextFormatUtil.
 * reviewContent puts the text under EXTRA_CONTENT and starts the screen, and afterCreated reads it
 * back into contentTextView.
 */
package com.mirotix.android.wahoo.ui.conversation.reference;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.common.CommonUtils;

/**
 * Shows the whole text of a quoted message, formatted (mentions, links) and selectable.
 */
public class TextReferenceReviewActivity extends BaseActivity {
    public static final String EXTRA_CONTENT = "content";

    public static void reviewContent(String content) {
        // The intent is built from the application context, so a caller needs no activity at hand;
        // CommonUtils.startActivity does the actual start.
        Intent intent = new Intent(Utils.getApp(), TextReferenceReviewActivity.class);
        intent.putExtra(EXTRA_CONTENT, content);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_text_reference_review;
    }

    @Override
    public void afterCreated() {
        TextView contentTextView = findViewById(R.id.contentTextView);
        TextFormatUtil.formatText(contentTextView, getIntent().getStringExtra(EXTRA_CONTENT));
    }
}
