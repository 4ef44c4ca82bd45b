/*
 * Renders one group member as a row with a role tag, avatar, display name and optional checkbox,
 * and collapses rows whose name does not match a filter. The adapter pushes settings in through
 * the setters; setCheckModel and init both end in initCheckState. That method either wires the
 * checkbox to the outside listener or makes a row click open the member's profile. While attached,
 * the holder also receives GroupMemberCheckedChangeEvent and redraws its checkbox from the posted
 * list.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.event.GroupMemberCheckedChangeEvent;
import com.mirotix.android.wahoo.ui.adapter.BaseViewHolder;
import com.mirotix.android.wahoo.ui.contacts.UserInfoActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.common.StringUtil;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Row holder for one group member. It is registered on the default EventBus while its row is in
 * the window.
 */
public class MemberHorizHolder extends BaseViewHolder<GroupUser> {

    public static final int resId = R.layout.item_group_member_horiz;

    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.tagCreator)
    public TextView tagCreator;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;

    public GroupMemberListAdapter.OnGroupMemberCheckedListener onGroupMemberCheckedListener;
    public List<GroupUser> checkedMembers;
    public boolean checkable;
    /**
     * Set by a row click so the checkbox listener treats the performClick that follows as user
     * input rather than a programmatic change.
     */
    public boolean isPressed = false;
    public boolean checked;
    public boolean isProtected;
    /**
     * Kept after init so filter can match against it.
     */
    public String displayName;
    public boolean isFriend;
    public GroupUser me;

    public MemberHorizHolder(@NonNull View view) {
        super(view);
        ButterKnife.bind(this, view);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The isRegistered checks matter because EventBus throws when the same subscriber
                // is registered twice, and a view can be attached again after a detach.
                if (!EventBus.getDefault().isRegistered(MemberHorizHolder.this)) {
                    EventBus.getDefault().register(MemberHorizHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(MemberHorizHolder.this)) {
                    EventBus.getDefault().unregister(MemberHorizHolder.this);
                }
            }
        });
    }

    private void initCheckState() {
        if (checkable) {
            // Membership relies on GroupUser equality via contains; an empty list leaves the row
            // unchecked.
            if (CommonUtils.isEmptyCollection(checkedMembers)) {
                checked = false;
            } else {
                checked = checkedMembers.contains(item);
            }
            checkBox.setVisibility(View.VISIBLE);
            // On a recycled holder the previous listener is still attached at this point, so
            // setChecked can fire it; the pressed guard keeps such programmatic changes from
            // reaching the outside listener.
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isPressed || buttonView.isPressed()) {
                    isPressed = false;
                    tryPerformChecked(isChecked);
                }
            });
            itemView.setOnClickListener(v -> {
                isPressed = true;
                // performClick toggles the box without pressing it, hence the flag set just
                // before.
                checkBox.performClick();
            });
        } else {
            // Cleared so a box left over from an earlier checkable bind cannot report changes
            // while hidden.
            checkBox.setOnCheckedChangeListener(null);
            checked = false;
            checkBox.setVisibility(View.GONE);
            itemView.setOnClickListener(v -> {
                if (isProtected) {
                    // in protected mode only admins, or the user himself, may open a member's profile
                    if (me == null || me.role.getNumber() < GroupUser.Role.ADMIN.getNumber() && !StringUtil.isMe(item.userId)) {
                        ToastUtils.showShort(R.string.can_not_click_group_member_after_protect);
                        return;
                    }
                }
                UserInfoActivity.showUserInfo(item.userId);
            });
        }
    }

    /**
     * Without a listener the new state stands unreported; a false result flips the box back.
     */
    private void tryPerformChecked(boolean isChecked) {
        if (onGroupMemberCheckedListener != null) {
            boolean result = onGroupMemberCheckedListener.performChecked(item, isChecked);
            if (!result) {
                checkBox.setChecked(!isChecked);
            }
        }
    }

    @Override
    public void filter(String filter) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutParams != null) {
            // An empty or null filter shows the row; otherwise a case-sensitive substring test
            // decides, so the filter "An" keeps "Anna" but hides "anna".
            if ((!CommonUtils.isEmptyString(filter) && displayName.contains(filter)) || CommonUtils.isEmptyString(filter)) {
                layoutParams.height = (int) getResources().getDimension(R.dimen.group_member_height_horiz);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                // Size is zeroed as well as visibility so the hidden row takes no space; the
                // matching branch restores the fixed row height and full width.
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void init() {
        if (item.role == GroupUser.Role.CREATOR) {
            tagCreator.setVisibility(View.VISIBLE);
            tagCreator.setBackground(getResources().getDrawable(R.drawable.drawable_orange_stroke_with_radius));
            tagCreator.setTextColor(getResources().getColor(R.color.orange));
            tagCreator.setText(getResources().getString(R.string.tv_group_owner));
        } else if (item.role == GroupUser.Role.ADMIN) {
            tagCreator.setVisibility(View.VISIBLE);
            tagCreator.setBackground(getResources().getDrawable(R.drawable.drawable_accent_stroke_with_radius));
            tagCreator.setTextColor(getResources().getColor(R.color.colorAccent));
            tagCreator.setText(getResources().getString(R.string.tv_group_admin));
        } else {
            tagCreator.setVisibility(View.GONE);
        }

        // A missing user passes an empty avatar URL.
        ImageLoader.displayUserAvatar(itemView.getContext(), item.user != null ? item.user.avatar : "", avatar);

        UMSJSONObject relation = item.user != null ? item.user.getAttributes() : null;
        if (relation != null) {
            isFriend = relation.getValueAsBoolean("isFriend", false);
        }

        // Friends are shown by account name even when a group nickname is set. Others are shown by
        // nickname, falling back to the account name or an empty string; a non-friend with the
        // nickname "Boss" shows "Boss".
        if (isFriend && item.user != null) {
            displayName = item.user.getName();
        } else {
            displayName = CommonUtils.isEmptyString(item.groupNickname) ? (item.user != null ? item.user.getName() : "") : item.groupNickname;
        }

        name.setText(displayName);
        initCheckState();
    }

    public void initCheckedMembers(List<GroupUser> checkedMembers) {
        this.checkedMembers = checkedMembers;
    }

    @Subscribe
    public void onMembersCheckedChange(GroupMemberCheckedChangeEvent event) {
        if (checkable) {
            checkedMembers = event.getCheckedList();
            initCheckState();
        }
    }

    public void setCheckModel(boolean checkable, GroupUser me) {
        this.me = me;
        if (item != null && me != null) {
            // The comparison is strict, so a member whose role number equals the viewer's, such as
            // a second admin, never gets a checkbox. A null item or me disables checking.
            this.checkable = me.role.getNumber() > item.role.getNumber() && checkable;
        } else {
            this.checkable = false;
        }
        // Reads checkedMembers, so initCheckedMembers has to be called first.
        initCheckState();
    }

    public void setOnGroupUserCheckChangeListener(GroupMemberListAdapter.OnGroupMemberCheckedListener onGroupMemberCheckedListener) {
        this.onGroupMemberCheckedListener = onGroupMemberCheckedListener;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    @Override
    public void unbind() {
        super.unbind();
        // Unregisters here too in case the view is still attached when the holder is unbound.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
