/*
 * Lists messages that mention the user, inflating one fixed row layout per item. It hands every
 * item straight to `init` on its holder, which does all the filling.
 */
package com.mirotix.android.wahoo.ui.adapter.moment;

import com.bean.core.message.UMSMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.moment.holder.BaseMentionedMessageItemHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MentionedMessageAdapter extends BaseQuickAdapter<UMSMessage, BaseMentionedMessageItemHolder> {
    public MentionedMessageAdapter(List<UMSMessage> data) {
        // Uses the given list as the backing data, so later changes must go through the adapter's
        // own update methods if the rows are to refresh.
        super(R.layout.item_moment_mentioned_message, data);
    }

    @Override
    public void convert(@NotNull BaseMentionedMessageItemHolder holder, @Nullable UMSMessage item) {
        // The item is annotated nullable, so `init` must cope with a null message.
        holder.init(item);
    }
}
