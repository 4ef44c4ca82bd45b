/*
 * Shows an array of emoji strings, one per row, taken from the emoji_array resource or from the
 * caller, and passes the tapped string to the listener set through setEmotionOperationListener.
 * Each click reads the listener field when it fires, so the listener can be set or cleared at any
 * time, and a null listener makes taps do nothing.
 */
package com.mirotix.android.wahoo.ui.adapter.chat;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.holder.EmojiItemHolder;
import com.mirotix.android.wahoo.widget.EmotionLayout;

import app.common.StringUtil;

public class EmojisAdapter extends RecyclerView.Adapter<EmojiItemHolder> {
    public String[] emotions;
    public EmotionLayout.onEmotionOperationListener emotionOperationListener;

    public interface onEmotionChooseListener {

    }

    public EmojisAdapter(Context context) {
        this.emotions = context.getResources().getStringArray(R.array.emoji_array);
    }

    /**
     * The context is not used here. The array is kept as given and must not be null, because
     * getItemCount reads its length.
     */
    public EmojisAdapter(Context context, String[] emotions) {
        this.emotions = emotions;
    }

    /**
     * 添加点击事件监听
     *
     * @param emotionPickListener 事件监听
     */
    public void setEmotionOperationListener(EmotionLayout.onEmotionOperationListener emotionPickListener) {
        this.emotionOperationListener = emotionPickListener;
    }

    @Override
    public int getItemCount() {
        return emotions.length;
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiItemHolder holder, final int position) {
        holder.load(emotions[position]);
        // The lambda captures the bound position, so a tap reports the string at the position this
        // row was last bound to.
        holder.itemView.setOnClickListener((v) -> {
            if (emotionOperationListener != null) {
                emotionOperationListener.onEmotionPick(emotions[position]);
            }
        });
    }

    @NonNull
    @Override
    public EmojiItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Each row inflates item_holer_emoji against the parent without attaching it, as
        // RecyclerView expects from onCreateViewHolder.
        return new EmojiItemHolder(StringUtil.inflate(viewGroup, R.layout.item_holer_emoji, viewGroup, false));
    }
}
