/*
 * Renders one friend request message in a list. init reads the request stored in the message's
 * attributes, shows the sender's name, last attached note and avatar, and styles the action button
 * by the request's status. Tapping the row opens the request for viewing together with the
 * message's object id. newHolder inflates the row layout without attaching it to the parent.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.friend.model.FriendApply;

import app.common.CommonUtils;

public class FriendApplyHolder extends BaseViewHolder<UMSMessage>
{
    public static final int resId = R.layout.holder_friend_apply;

    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.nickName) public TextView nickName;
    @BindView(R.id.attachMessage) public TextView attachMessage;
    @BindView(R.id.btnConfirm) public TextView btnConfirm;

    public FriendApplyHolder(@NonNull View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static FriendApplyHolder newHolder(LayoutInflater inflater, ViewGroup parent)
    {
        return new FriendApplyHolder(inflater.inflate(resId, parent, false));
    }

    @Override
    public void init()
    {
        // With no item or no attributes the views are left as an earlier bind set them.
        if (item != null)
        {
            // The request is nested as a JSON object under the key friendRequest in the message
            // attributes.
            UMSJSONObject ext = item.getAttributes();
            if (ext != null)
            {
                FriendApply request = new FriendApply();
                request.initWithJSON(ext.getJSONObject("friendRequest"));

                nickName.setText(request.fromName.trim());
                if (CommonUtils.isCollectionEmpty(request.additionalMessage))
                {
                    attachMessage.setText("");
                }
                else
                {
                    // Only the last attached message is shown: for a list of three notes, size 3
                    // gives index 2, the third one.
                    attachMessage.setText(request.additionalMessage.get(request.additionalMessage.size() - 1).toString());
                }
                ImageLoader.displayUserAvatar(itemView.getContext(), request.fromAvatar, avatar);

                final boolean isFromMe = request.fromUid.equals(GroukSdk.getInstance().currentUid());
                // Only WAITING leaves the button enabled in the accent color; the three settled
                // states disable it and grey it out, each with its own label.
                switch (request.status)
                {
                    case WAITING:
                        btnConfirm.setEnabled(true);
                        btnConfirm.setText(R.string.check);
                        btnConfirm.setTextColor(Utils.getApp().getResources().getColor(R.color.colorAccent));
                        break;
                    case AGREE:
                        btnConfirm.setEnabled(false);
                        btnConfirm.setText(R.string.passed);
                        btnConfirm.setTextColor(Utils.getApp().getResources().getColor(R.color.grayA5));
                        break;
                    case WITHDRAW:
                        btnConfirm.setEnabled(false);
                        btnConfirm.setText(R.string.canceled);
                        btnConfirm.setTextColor(Utils.getApp().getResources().getColor(R.color.grayA5));
                        break;
                    case REJECT:
                        btnConfirm.setEnabled(false);
                        btnConfirm.setText(R.string.expired);
                        btnConfirm.setTextColor(Utils.getApp().getResources().getColor(R.color.grayA5));
                        break;

                }
                // The click reads item at tap time, while request is the one parsed in this call.
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UserInfoActivity.viewApply(request, item.getObjectID());
                    }
                });
            }

        }
    }
}
