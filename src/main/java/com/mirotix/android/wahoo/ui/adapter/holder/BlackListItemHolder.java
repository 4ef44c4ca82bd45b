package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.utils.ImageLoader;

/**
 * Row in the blacklist.
 */
public class BlackListItemHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.btnRemove)
    public Button btnRemove;
    @BindView(R.id.userAvatar)
    public ImageView userAvatar;
    @BindView(R.id.nickName)
    public TextView nickName;

    public static final int resId = R.layout.item_holder_blacklist;

    public BlackListItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Friend friend) {
        ImageLoader.displayUserAvatar(itemView.getContext(), friend.getAvatar(), userAvatar);
        nickName.setText(friend.getNickname());
    }
}
