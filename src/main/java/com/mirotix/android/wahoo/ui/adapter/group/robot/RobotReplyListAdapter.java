package com.mirotix.android.wahoo.ui.adapter.group.robot;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.adapter.BaseAdapter;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.conversation.group.robot.ReplyMsgEditActivity;

import app.model.group.KeywordReply;

/**
 * List of keyword replies; tapping a row opens the editor for that entry.
 */
public class RobotReplyListAdapter extends BaseAdapter<KeywordReply> {


    @Override
    public BaseViewHolder<KeywordReply> onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_robot_reply_list, parent, false);
        return new ReplyListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<KeywordReply> holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than capturing the bind position, so the
                // entry opened matches the row after any shifts in the list.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                KeywordReply item = getItem(holder.getAdapterPosition());
                ReplyMsgEditActivity.edit(item.id, item.keyword, item.reply,item.gid);
            }
        });
    }
}
