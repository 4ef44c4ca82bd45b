package com.mirotix.android.wahoo.ui.adapter.group.robot;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;

import app.model.group.KeywordReply;

/**
 * Row showing one keyword and its reply text.
 */
public class ReplyListItemHolder extends BaseViewHolder<KeywordReply> {
    @BindView(R.id.keywords)
    public TextView keywords;
    @BindView(R.id.tvReply)
    public TextView tvReply;

    public static final int resId = R.layout.item_robot_reply_list;

    public ReplyListItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Assumes an item has been bound; there is no null check here.
     */
    @Override
    public void init() {
        keywords.setText(item.keyword);
        tvReply.setText(item.reply);
    }
}
