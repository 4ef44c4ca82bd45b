/*
 * Draws one cell of the tag member list in one of three looks: a member with avatar, name and
 * optional remove icon, the add button, or the delete-mode button. TagMembersAdapter picks the
 * look and passes its inDeleteModel and enableRemove flags, which set visibility here; the two
 * button looks reuse smallImg for their icon, while member cells hide it.
 */
package com.mirotix.android.wahoo.ui.adapter.tags.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.utils.ImageLoader;

public class TagMemberItemHolder extends RecyclerView.ViewHolder {

    public static final int resId = R.layout.item_holder_tag_member;

    @BindView(R.id.avatar)
    public SimpleDraweeView avatar;
    @BindView(R.id.userName)
    public TextView userName;
    @BindView(R.id.icDelete)
    public ImageView icDelete;
    @BindView(R.id.smallImg)
    public ImageView smallImg;

    public TagMemberItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The adapter passes a listener that removes this holder's member when icDelete is tapped.
     */
    public void setOnRemoveClickListener(View.OnClickListener listener) {
        icDelete.setOnClickListener(listener);
    }

    /**
     * Visible only when inDeleteModel is false and enableRemove is true; any other pair of flags
     * hides the whole cell.
     */
    public void showDel(boolean inDeleteModel, boolean enableRemove) {
        userName.setText(null);
        smallImg.setImageResource(R.drawable.shape_del);
        itemView.setVisibility(inDeleteModel == true || enableRemove == false ? View.GONE : View.VISIBLE);
        smallImg.setVisibility(View.VISIBLE);
    }

    /**
     * Only delete mode hides this cell.
     */
    public void showAdd(boolean inDeleteModel) {
        userName.setText(null);
        smallImg.setImageResource(R.drawable.ic_add_more);
        itemView.setVisibility(inDeleteModel == true ? View.GONE : View.VISIBLE);
        smallImg.setVisibility(View.VISIBLE);
    }

    /**
     * model must be non-null; the remove icon is visible only while delete mode is on.
     */
    public void showUser(Friend model, boolean inDeleteModel) {
        ImageLoader.displayUserAvatar(itemView.getContext(), model.getAvatar(), avatar);
        userName.setText(model.getDisplayName());
        icDelete.setVisibility(inDeleteModel == true ? View.VISIBLE : View.GONE);
        smallImg.setVisibility(View.GONE);
    }
}
