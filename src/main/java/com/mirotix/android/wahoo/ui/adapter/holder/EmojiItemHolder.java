/*
 * Holds the single text view of an emoji cell; load puts the given string into it unchanged.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;

public class EmojiItemHolder extends RecyclerView.ViewHolder
{
    /**
     * Layout resource whose emojiText view the constructor binds.
     */
    public static final int redId = R.layout.item_holer_emoji;

    @BindView(R.id.emojiText) public TextView emojiText;

    public EmojiItemHolder(@NonNull View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void load(String data)
    {
        emojiText.setText(data);
    }
}
