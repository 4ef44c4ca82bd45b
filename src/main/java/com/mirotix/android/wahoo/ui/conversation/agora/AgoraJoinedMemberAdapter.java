/*
 * Builds and refreshes the member list of a group call, with one row per member id. Ids arrive as
 * two arrays, joined and not yet joined, and are wrapped in AgoraMember objects with the joined
 * ones first. That list is kept in allMembers and handed to the base adapter as its data. convert
 * draws each row from its member and takes the display name from the separately supplied GroupUser
 * list.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.AgoraMember;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.widget.waitingdots.DotsTextView;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AgoraJoinedMemberAdapter extends BaseQuickAdapter<AgoraMember, BaseViewHolder> {

    public final Context mContext;
    /**
     * Same array last passed to setNewData; updateAudioState walks and casts it, so its elements
     * must be AgoraMember objects.
     */
    public UMSJSONArray allMembers;
    /**
     * Searched by userId only to pick a row's display name; while it is null, no row gets a name
     * set.
     */
    public ArrayList<GroupUser> mGroupUsers;
    public String channelName;

    /**
     * Both arrays must hold String ids or the casts throw; e.g. joined [a] and unjoined [b, c]
     * give rows a (joined), b, c (not joined) in that order.
     */
    public AgoraJoinedMemberAdapter(Context mContext,
                                    UMSJSONArray joinedMembers,
                                    UMSJSONArray unjoinedMembers,
                                    String channelName,
                                    ArrayList<GroupUser> mGroupUsers) {
        super(R.layout.item_agora_group_member);
        this.mContext = mContext;
        this.channelName = channelName;
        UMSJSONArray allMembers = UMSJSONArray.newArray();
        for (int i = 0; i < joinedMembers.size(); ++i) {
            allMembers.add(new AgoraMember((String) joinedMembers.get(i), true));
        }
        for (int i = 0; i < unjoinedMembers.size(); ++i) {
            allMembers.add(new AgoraMember((String) unjoinedMembers.get(i), false));
        }

        if (this.mGroupUsers == null) {
            this.mGroupUsers = mGroupUsers;
        }
        this.allMembers = allMembers;
        setNewData((List) allMembers);
    }

    /**
     * Takes an already built array, so its elements must be AgoraMember objects for later casts to
     * succeed.
     */
    public AgoraJoinedMemberAdapter(Context mContext,
                                    UMSJSONArray allMembers,
                                    String channelName,
                                    ArrayList<GroupUser> mGroupUsers) {
        super(R.layout.item_agora_group_member);
        this.mContext = mContext;
        this.channelName = channelName;
        this.allMembers = allMembers;
        setNewData((List) allMembers);
        if (this.mGroupUsers == null) {
            this.mGroupUsers = mGroupUsers;
        }
    }

    /**
     * Joins the uids of the current data with commas and no trailing separator, e.g. a, b, c gives
     * "a,b,c"; an empty list returns an empty string.
     */
    public String getAllMemberIds() {
        if (CommonUtils.isEmpty(getData())) return "";
        StringBuilder allIds = new StringBuilder();
        for (int i = 0; i < getData().size(); ++i) {
            allIds.append(getData().get(i).getUid());
            if (i < getData().size() - 1) allIds.append(",");
        }
        return allIds.toString();
    }

    /**
     * Redraws every row so names are looked up again in the new list.
     */
    public void setmGroupUsers(ArrayList<GroupUser> mGroupUsers) {
        this.mGroupUsers = mGroupUsers;
        notifyDataSetChanged();
    }

    /**
     * Swaps in new AgoraMember objects for both allMembers and the adapter data, keeping the
     * joined-then-unjoined order.
     */
    public void update(UMSJSONArray joinedMembers, UMSJSONArray unjoinedMembers) {
        UMSJSONArray allMembers = UMSJSONArray.newArray();
        for (int i = 0; i < joinedMembers.size(); ++i) {
            allMembers.add(new AgoraMember((String) joinedMembers.get(i), true));
        }
        for (int i = 0; i < unjoinedMembers.size(); ++i) {
            allMembers.add(new AgoraMember((String) unjoinedMembers.get(i), false));
        }
        this.allMembers = allMembers;
        setNewData((List) allMembers);
    }

    /**
     * After the call at most one member holds a nonzero state: the match gets state and every
     * other member is reset to 0. For example, state 2 for b over a, b, c leaves a=0, b=2, c=0,
     * and an id with no match resets everyone.
     */
    public void updateAudioState(String userId, int state) {
        if (CommonUtils.isEmpty(allMembers)) return;
        for (int i = 0; i < allMembers.size(); ++i) {
            AgoraMember agoraMember = (AgoraMember) allMembers.get(i);
            if (agoraMember.getUid().equals(userId)) {
                agoraMember.setAudioState(state);
            } else {
                agoraMember.setAudioState(0);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @Nullable AgoraMember item) {
        ImageLoader.displayUserAvatar(mContext, ImageLoader.generateAvatarById(item.getUid(), channelName),
                (ImageView) helper.findView(R.id.userAvatar));
        DotsTextView dotsTextViews = helper.findView(R.id.dots);
        ImageView speaker = helper.findView(R.id.icSpeaker);
        // Joined rows stop and hide the waiting dots, while unjoined rows show them animating; the
        // null checks let a layout without the dots view still bind.
        if (item.isJoined()) {
            if (dotsTextViews != null) {
                dotsTextViews.hideAndStop();
            }
        } else {
            if (dotsTextViews != null) {
                dotsTextViews.showAndPlay();
            }
        }
        if (mGroupUsers != null) {
            for (int i = 0; i < mGroupUsers.size(); i++) {
                // Only the first GroupUser with this id is used; without a match the name view is
                // left untouched.
                if (mGroupUsers.get(i).userId.equals(item.getUid())) {
                    boolean isF;
                    UMSJSONObject jsonObject = mGroupUsers.get(i).user.getAttributes();
                    if (jsonObject != null) {
                        // A missing attributes object or a missing isFriend key counts as not a
                        // friend.
                        isF = jsonObject.getValueAsBoolean("isFriend", false);
                    } else {
                        isF = false;
                    }
                    // Friends show their own name; others show the group nickname when one is set
                    String name = isF ? mGroupUsers.get(i).user.getName()
                            : CommonUtils.isEmptyString(mGroupUsers.get(i).groupNickname) ?
                            mGroupUsers.get(i).user.getName()
                            : mGroupUsers.get(i).groupNickname;
                    helper.setText(R.id.uName, name);
                    break;
                }
            }
        }
        int audioState = item.getAudioState();
        // The speaker icon shows only for states 2 and 3; any other value, including the 0 set by
        // updateAudioState, hides it.
        if (audioState != 2 && audioState != 3) {
            if (speaker != null) {
                speaker.setVisibility(View.GONE);
            }
        } else {
            if (speaker != null) {
                speaker.setVisibility(View.VISIBLE);
            }
        }
    }
}
