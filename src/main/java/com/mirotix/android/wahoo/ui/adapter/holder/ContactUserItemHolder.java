/*
 * Shows one contact row with avatar, name, divider and an optional checkbox, serving both for
 * browsing contacts and for picking them. bind fills the row from a Friend and reads settings
 * given beforehand through the setters: whether rows are choosable, the shared set of picked
 * friends, and the uids fixed as picked. Only user-initiated check changes reach the item
 * listener, and the holder itself never modifies checkedSet. filter hides or shows the row in
 * place by a name substring.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import java.util.HashSet;
import java.util.Set;

public class ContactUserItemHolder extends RecyclerView.ViewHolder 
{
    /**
     * Cached uid of the signed-in user, shared by every instance; it is filled on the first bind
     * that finds it null and is not refreshed after that.
     */
    public static String myId;
    public static final int resId = R.layout.holder_contact_user;

    @BindView(R.id.userAvatar) public ImageView userAvatar;
    @BindView(R.id.userName) public TextView userName;
    @BindView(R.id.myCustomServices) public RelativeLayout rootView;
    @BindView(R.id.checkbox) public CheckBox checkbox;
    @BindView(R.id.divider) public View divider;

    public Friend friend;//data source
    public HashSet<Friend> checkedSet;
    public boolean checkable;
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener onItemCheckedChangeListener;

    /**
     * 不支持点击修改的用户
     */
    public Set<String> defaultCheckedSet;

    public void setDefaultCheckedSet(Set<String> defaultCheckedSet)
    {
        this.defaultCheckedSet = defaultCheckedSet;
    }

    public void setChooseAble(boolean chooseAble)
    {
        this.checkable = chooseAble;
    }

    public void setCheckedSet(HashSet<Friend> checkedSet)
    {
        this.checkedSet = checkedSet;
    }

    public ContactUserItemHolder(@NonNull View itemView)
    {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private boolean isDefaultChecked()
    {
        return !CommonUtils.isCollectionEmpty(defaultCheckedSet) && defaultCheckedSet.contains(friend.getUid());
    }

    public void bind(Friend data, boolean hiddenDivider)
    {
        this.friend = data;
        divider.setVisibility(hiddenDivider ? View.GONE : View.VISIBLE);

        if (myId == null)
        {
            myId = AccountManager.getCurrentUid();
        }

        // The signed-in user's own row shows a fixed drawable instead of the friend's avatar.
        if (this.friend != null && this.friend.getUid() != null && this.friend.getUid().equals(myId))
        {
            ImageLoader.displayUserAvatar(itemView.getContext(), R.mipmap.ic_file_helper, userAvatar);
        }
        else
        {
            ImageLoader.displayUserAvatar(itemView.getContext(), data.getAvatar(), userAvatar);
        }

        userName.setText(data.getDisplayName());

        if (checkable)
        {
            checkbox.setVisibility(View.VISIBLE);
            if (isDefaultChecked())
            {
                // The listener is removed first so that ticking a recycled checkbox here cannot
                // fire a listener left from an earlier bind; the disabled box then cannot be
                // unticked.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(true);
                checkbox.setEnabled(false);
            }
            else
            {
                checkbox.setEnabled(true);
                // setChecked here runs while the box is not pressed, so the isPressed guard below
                // keeps bind-time state changes from reaching onItemCheckedChangeListener.
                checkbox.setChecked(checkedSet != null && checkedSet.contains(friend));
                checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (buttonView.isPressed())
                    {
                        if (onItemCheckedChangeListener != null)
                        {
                            onItemCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                });
            }
        }
        else
        {
            checkbox.setVisibility(View.GONE);
        }

        // In choosing mode a tap anywhere on the row marks the checkbox pressed before toggling
        // it, so the checkbox listener treats the change as a user action and forwards it; rows in
        // defaultCheckedSet ignore the tap. Otherwise the tap opens the user's profile, passing
        // whether it is the current user.
        rootView.setOnClickListener(v -> {
            if (checkable)
            {
                if (!isDefaultChecked())
                {
                    checkbox.setPressed(true);
                    checkbox.toggle();
                }
            }
            else
            {
                UserInfoActivity.showUserInfo(data.getUid(), GroukSdk.getInstance().currentUid().equals(friend.getUid()));
            }
        });
    }

    public void setOnItemCheckedChangeListener(CompoundButton.OnCheckedChangeListener onItemCheckedChangeListener)
    {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    public void filter(String filterKey)
    {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (param != null)
        {
            boolean visible = true;
            // The row stays visible when the key is empty, or when the shown name contains it
            // ignoring case: key "AN" on name "Daniel" compares "an" with "daniel" and keeps the
            // row.
            if (!CommonUtils.isStringEmpty(filterKey) && userName.getText().toString().toLowerCase().contains(filterKey.toLowerCase())
                    || CommonUtils.isStringEmpty(filterKey))
            {
                visible = true;
            }
            else
            {
                visible = false;
            }

            if (visible)
            {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            }
            else
            {
                // A hidden row also gets zero width and height so the list leaves no gap for it;
                // showing it restores wrap-content height and full width. Nothing changes if the
                // item has no layout params yet.
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }

            itemView.setLayoutParams(param);
        }
    }
}
