/*
 * Fills one tag row with the tag's name followed by its member count in brackets, and opens the
 * tag editor for that tag when the row is tapped.
 */
package com.mirotix.android.wahoo.ui.adapter.tags.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.tag.TagEditActivity;

import app.common.CommonUtils;

import app.friend.bean.TagInfo;

public class TagListItemHolder extends BaseViewHolder<TagInfo> {

    public static final int resId = R.layout.item_holder_tag;

    @BindView(R.id.textView)
    public TextView textView;

    public TagListItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void init() {
        // Cleared first because a recycled holder still carries the previous tag's text and append
        // would add to it.
        textView.setText("");
        textView.append(CommonUtils.nullToEmpty(item.tagContent));
        textView.append("(");
        // A null user list counts as 0, so a tag named Family with no list shows Family(0).
        textView.append(String.valueOf(item.users == null ? 0 : item.users.size()));
        textView.append(")");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagEditActivity.edit(item);
            }
        });
    }
}
