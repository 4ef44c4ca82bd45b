/*
 * Shows a group's profile screen and lets the current user change what their role allows.
 * afterCreated reads the group id from the intent and starts two fetches. A group result reaches
 * onGroupUpdate, which stores it in the inherited group field and redraws through updateGroupInfo.
 * The member list fills the grid, sets myself to the current user's entry, and then updateView
 * enables controls by role. The click handler opens edit screens, shows find and join type menus,
 * or calls the SDK to clear history or leave. UI work from SDK callbacks is posted with
 * runOnUiThread.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.message.UMSConvType;
import com.bean.core.object.GroupConstants;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.group.model.GroupFileUploadTypeEnums;
import com.bean.group.model.GroupFindTypeEnums;
import com.bean.group.model.GroupJoinTypeEnums;
import com.bean.pagasus.core.TagTypeEnums;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.DataProvider;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.GroupInfoEditEvent;
import com.mirotix.android.wahoo.event.GroupUserInfoEditEvent;
import com.mirotix.android.wahoo.event.MessageClearEvent;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.adapter.group.GroupMemberAdapter;
import com.mirotix.android.wahoo.ui.contacts.TagsAddActivity;
import com.mirotix.android.wahoo.ui.conversation.group.album.GroupAlbumActivity;
import com.mirotix.android.wahoo.ui.conversation.group.files.FileListActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.ui.search.RealSearchLocalActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.rxjava.RxUtils;
import com.mirotix.android.wahoo.widget.FlowTagsLayout;
import com.mirotix.android.wahoo.widget.TagView;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.common.StringUtil;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.TaskPromise;
import app.attachment.ConversationLabel;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

/**
 * 群资料
 */
public class GroupInfoActivity extends GroupInfoSyncActivity {
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.layout_group_avatar)
    public LinearLayout layoutGroupAvatar;
    @BindView(R.id.groupAvatar)
    public ImageView groupAvatar;
    @BindView(R.id.tv_groupId)
    public TextView tvGroupId;
    @BindView(R.id.tv_group_nikeName)
    public TextView tvGroupNikeName;
    @BindView(R.id.btnMyGroupName)
    public RelativeLayout btnMyGroupName;
    @BindView(R.id.tv_groupName)
    public TextView tvGroupName;
    @BindView(R.id.btnGroupName)
    public RelativeLayout btnGroupName;
    @BindView(R.id.btn_group_qr)
    public RelativeLayout btnGroupQr;
    @BindView(R.id.tvTags)
    public FlowTagsLayout tvTags;
    @BindView(R.id.btnAddTags)
    public RelativeLayout btnAddTags;
    @BindView(R.id.tv_notice)
    public TextView tvNotice;
    @BindView(R.id.btnNotice)
    public RelativeLayout btnNotice;

    @BindView(R.id.memberRecyclerView)
    public RecyclerView memberRecyclerView;

    @BindView(R.id.btnLoadMore)
    public LinearLayout btnLoadMore;

    @BindView(R.id.searchHistory)
    public RelativeLayout searchHistory;
    @BindView(R.id.btnGroupFile)
    public RelativeLayout btnGroupFile;
    @BindView(R.id.btnGroupAlbum)
    public RelativeLayout btnGroupAlbum;
    @BindView(R.id.switch_stick_top)
    public Switch switchStickTop;
    @BindView(R.id.switch_quiet)
    public Switch switchQuiet;
    @BindView(R.id.tvSearchWay)
    public TextView tvSearchWay;
    @BindView(R.id.btnSetSearchWay)
    public RelativeLayout btnSetSearchWay;
    @BindView(R.id.tvJoinWay)
    public TextView tvJoinWay;
    @BindView(R.id.btnSetWayToJoinGroup)
    public RelativeLayout btnSetWayToJoinGroup;
    @BindView(R.id.btnTransferGroup)
    public RelativeLayout btnTransferGroup;
    @BindView(R.id.btnGroupManage)
    public RelativeLayout btnGroupManage;
    @BindView(R.id.textJoinType)
    public TextView textJoinType;
    @BindView(R.id.textFindType)
    public TextView textFindType;
    @BindView(R.id.layoutGroupControl)
    public LinearLayout layoutGroupControl;
    @BindView(R.id.title_notice)
    public TextView titleNotice;

    @BindView(R.id.btnClearHistory)
    public TextView btnClearHistory;
    @BindView(R.id.btnExit)
    public TextView btnExit;
    /**
     * Read from the "groupId" intent extra in afterCreated. Every SDK call and conversation key
     * here is built from it, and when the extra is absent no group or member fetch is started.
     */
    public String groupId;
    /**
     * Created on the first member list result and reused after that. It stays null until then,
     * which is why onGroupUpdate checks it before setting the protect flag.
     */
    public GroupMemberAdapter adapter;
    /**
     * Taken from the group's "qrCode" attribute on each updateGroupInfo. The QR row does nothing
     * while it is null.
     */
    public String qrCode;
    /**
     * Taken from the group's "create_uid" attribute on each updateGroupInfo.
     */
    public String createrId;


    /**
     * Labels for the join-type menu and for textJoinType. showJoinType maps enum cases to these
     * indexes, and the click handler turns a chosen index back with
     * GroupJoinTypeEnums.values()[position]. So this order must match the enum order: ALL,
     * BY_GROUP_USER, NONE, BY_REVIEW, BY_ANSWER. Index 4 opens the question screen instead of
     * updating directly.
     */
    public String[] joinTypes = new String[]{
            CommonUtils.getString(R.string.group_join_all),
            CommonUtils.getString(R.string.group_join_by_invite),
            CommonUtils.getString(R.string.group_join_not_allow),
            CommonUtils.getString(R.string.group_join_by_review),
            CommonUtils.getString(R.string.group_join_by_answer)
    };

    /**
     * Labels for the find-type menu and textFindType, in the same order as GroupFindTypeEnums
     * (ALL, BY_NAME, NONE). A chosen index is turned back into a constant with values()[position].
     */
    public String[] findTypes = new String[]{
            CommonUtils.getString(R.string.group_find_for_all),
            CommonUtils.getString(R.string.group_find_by_name),
            CommonUtils.getString(R.string.group_find_not_allow)
    };

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and the onViewClicked handler to this activity.
        ButterKnife.bind(this);
    }

    /**
     * Starts both fetches only when a group id was passed, then installs the two switch listeners.
     * The listeners also build their keys from groupId.
     */
    @Override
    public void afterCreated() {
        groupId = getIntent().getStringExtra("groupId");
        if (groupId != null) {                //显示群信息
            getGroupInfo();
            getGroupMemberList();
        }

        // isPressed filters out changes made through setChecked in onGroupUpdate. Only a user tap
        // writes the pin state to the SDK.
        switchStickTop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                //设置当前用户会话置顶
                GroukSdk.getInstance()
                        .conversationStickTop(SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, null, groupId)), isChecked);
            }
        });

        switchQuiet.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (buttonView.isPressed()) {
                // The quiet switch is the inverse of push: checked means push is off, so
                // !isChecked is sent. The first key is the current user's conversation list and
                // the second is this group's conversation in it.
                UMSPromise<Boolean> promise = GroukSdk.getInstance().setPush(SyncObjectKey.ofConvList(GroukSdk.getInstance().currentUid()).toString(), SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, null, groupId)).toString(), !isChecked);
                ((TaskPromise<Boolean>) promise).done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(final Boolean success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A false result flips the switch back so it shows the setting
                                // that was kept. isChecked is the value captured when the user
                                // tapped.
                                if (!success) {
                                    switchQuiet.setChecked(!isChecked);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Reads group fields, so callers must make sure group is loaded first; the QR click case
     * checks this. The last argument is true only when the current user is the creator.
     */
    private void showGroupQrCode() {
        GroupQrCodeActivity.show(groupId, qrCode, group.avatar, group.name, myself != null && myself.role == GroupUser.Role.CREATOR);
    }

    /**
     * 查询群资料
     */
    private void getGroupInfo() {
        // Only starts the fetch. The views are filled later, when onGroupUpdate runs
        // updateGroupInfo.
        fetchGroup(groupId);
    }


    /**
     * 更新群资料显示
     */
    private void updateGroupInfo() {
        // A group without a "groupId" attribute shows an empty id rather than stale text.
        String id = group.attributes.getValueAsString("groupId");
        if (id != null)
            tvGroupId.setText(id);
        else
            tvGroupId.setText("");
        // Compares the name still on screen with the new one before overwriting it.
        // GroupInfoEditEvent is posted only when they differ. On the first fill the view still
        // holds its layout text, so the event is posted unless that text already equals the name.
        if (tvGroupName.getText() != null) {
            boolean b = !tvGroupName.getText().toString().equals(group.name);
            if (b) {
                EventBus.getDefault().post(new GroupInfoEditEvent().setGroupId(id));
            }
        }

        ImageLoader.displayUserAvatar(this, group.avatar, groupAvatar);

        tvGroupName.setText(group.name);
        // Rebuilds the tag row from scratch on every update. Blank entries are skipped, and an
        // empty or missing list just clears the row. Each element is cast to String, so a
        // non-string entry would throw ClassCastException.
        ArrayList newTags = group.attributes.getJSONArray("newTags");
        if (!CommonUtils.isEmptyCollection(newTags)) {
            tvTags.removeAllViews();
            for (int i = 0; i < newTags.size(); i++) {
                String tag = (String) newTags.get(i);
                if (!CommonUtils.isEmptyString(tag)) {
                    TagView tagView = new TagView(tvTags, this, false);
                    tagView.setContent(CommonUtils.formatTag(tag));
                    tagView.setmClickable(false);
                    tvTags.addView(tagView);
                }
            }
        } else {
            tvTags.removeAllViews();
        }

        tvNotice.setText(group.description);
        // With 12 members the title is the group_info string followed by "(12)".
        titleBar.setTitle(getString(R.string.group_info) + "(" + group.memberCount + ")");

        // These are refreshed on every update. showJoinType and showFindType read this.group, so
        // they must run after the new group has been stored.
        qrCode = group.attributes.getValueAsString("qrCode");
        createrId = group.attributes.getValueAsString("create_uid");
        showJoinType();
        showFindType();
    }

    /**
     * The switch has only a default branch, so every type maps to 0. A null type throws
     * NullPointerException when switched on.
     */
    public static int getGroupNotifyTypeStr(GroupConstants.GroupNotificationType type) {
        switch (type) {
            default:
                return 0;
        }
    }

    /**
     * 获取群成员
     */
    private void getGroupMemberList() {
        // On success the callback caches the members, finds the current user, and then posts the
        // grid and role-based view updates to the main thread.
        UMSPromise<GroupUser[]> promise = GroukSdk.getInstance().getGroupUserList(groupId, true);
        ((TaskPromise<GroupUser[]>) promise).done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] data) {
                // DataProvider receives the full array for this group before any trimming for
                // display.
                DataProvider.updateGroupUserMap(groupId, data);
                // Arrays.asList is fixed-size. Copying into an ArrayList gives a list that
                // removeMember can remove entries from.
                final List<GroupUser> users = new ArrayList<>(Arrays.asList(data));
                // Takes the first entry whose userId is the current uid. If no entry matches,
                // myself keeps whatever value it had before; it is not reset to null.
                for (int i = 0; i < users.size(); i++) {
                    if (StringUtil.isCurrentUid(users.get(i).userId)) {
                        myself = users.get(i);
                        break;
                    }
                }

                runOnUiThread(() -> {
                    setMembersAdapter(users);
                    // updateView reads myself.role, so it is skipped while the current user is not
                    // in the list.
                    if (myself != null) {
                        updateView();
                    }
                });
            }
        });
        ((TaskPromise<GroupUser[]>) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                //加载失败时不做处理
            }
        });
    }


    /**
     * Collects the uids of local friends who are already members, so the invite screen receives
     * them as checkIds. A loading indicator is shown from the start of the scan until the invite
     * screen is launched. For example, with three local friends of whom two are members, checkIds
     * holds those two uids.
     */
    private void inviteFriendJoin(List<GroupUser> members) {
        startLoading("");
        RxUtils.doSomeThingWithCallBallNull(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Matching is by exact uid equality. The inner break stops at the first matching
                // member, and the set drops duplicate uids.
                List<Friend> friends = Friend.getAllLocal();
                Set<String> checkIds = new HashSet<>();
                for (int i = 0; i < friends.size(); i++) {
                    for (int j = 0; j < members.size(); j++) {
                        if (friends.get(i).getUid().equals(members.get(j).userId)) {
                            checkIds.add(friends.get(i).getUid());
                            break;
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The result is posted back with runOnUiThread before the emitter
                        // completes.
                        GroupMemberInviteActivity.invite(checkIds, groupId);
                        stopLoading();
                    }
                });
                emitter.onComplete();

            }
        });
    }

    /**
     * The list the grid shows, at most 49 entries after setMembersAdapter. removeMember removes
     * entries from it in place.
     */
    public List<GroupUser> members;

    /**
     * 设置群成员适配器
     */
    private void setMembersAdapter(List<GroupUser> data) {
        // Trims the shown list to 49 entries. With 60 or 50 members, subList(0, 49) keeps the
        // first 49, while 49 members are all kept. subList is a view backed by data, so later
        // removals through members also change data.
        members = data;
        //至多显示49个成员
        if (data.size() >= 50) {
            members = members.subList(0, 49);
        }
        if (adapter == null) {
            // The grid has five columns and is set up only once. The invite click uses the full
            // data list, so friends beyond the first 49 members are still found as existing
            // members.
            memberRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
            adapter = new GroupMemberAdapter(members);
            memberRecyclerView.setAdapter(adapter);
            adapter.setOnInviteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inviteFriendJoin(data);
                }
            });
        } else {
            adapter.setMembers(data);
        }
        // The admin flag is reapplied on every member refresh because the user's role can change
        // between fetches.
        adapter.setIsAdmin(haveEditRole());

        if (group != null) {
            // Passes true only when the "protect" setting is 0. A missing setting reads as 1 and
            // gives false. When no group has arrived yet, onGroupUpdate applies the flag later.
            adapter.setProtected(group.settings.getValueAsInt("protect", 1) == 0);
        }
    }

    /**
     * Enables or hides controls by role. It dereferences myself inside the edit-role branch, so
     * callers only invoke it after myself is set. Group management is shown only to the creator,
     * while the control layout, name editing and both type rows are opened to anyone haveEditRole
     * accepts.
     */
    private void updateView() {
        if (haveEditRole()) {
            if (myself.role == GroupUser.Role.CREATOR) {
                btnGroupManage.setVisibility(View.VISIBLE);
            } else {
                btnGroupManage.setVisibility(View.GONE);
            }
            layoutGroupControl.setVisibility(View.VISIBLE);
            btnGroupName.setClickable(true);

            btnSetSearchWay.setEnabled(true);
            btnSetWayToJoinGroup.setEnabled(true);
        } else {
            layoutGroupControl.setVisibility(View.GONE);

            btnGroupName.setClickable(false);

            btnSetSearchWay.setEnabled(false);
            btnSetWayToJoinGroup.setEnabled(false);

            btnGroupManage.setVisibility(View.GONE);
        }

        // Transfer is offered only to the creator, independent of the edit-role check above.
        if (myself != null && myself.role == GroupUser.Role.CREATOR) {
            btnTransferGroup.setVisibility(View.VISIBLE);
            btnTransferGroup.setEnabled(true);
        } else {
            btnTransferGroup.setVisibility(View.GONE);
            btnTransferGroup.setEnabled(false);
        }


        if (myself != null) {
            // Falls back to the user's name only when groupNickname is null. An empty nickname is
            // shown as is.
            tvGroupNikeName.setText((myself.groupNickname == null ? myself.user.getName() : myself.groupNickname));
        }
    }

    /**
     * 查找类型
     */
    private void showFindType() {
        // Each constant picks the findTypes entry at its place in the enum, so findTypes must line
        // up with the enum order.
        GroupFindTypeEnums findTypeEnums = GroupFindTypeEnums.valueOf(group.attributes.getValueAsInt("find_type", 0));
        // A missing "find_type" attribute is read as 0 before the enum lookup.
        switch (findTypeEnums) {
            case ALL:
                textFindType.setText(findTypes[0]);
                break;
            case BY_NAME:
                textFindType.setText(findTypes[1]);
                break;
            case NONE:
                textFindType.setText(findTypes[2]);
                break;
        }
    }

    /**
     * 加入类型
     */
    private void showJoinType() {
        // Same mapping as showFindType, against joinTypes.
        GroupJoinTypeEnums joinType = GroupJoinTypeEnums.valueOf(group.attributes.getValueAsInt("join_type", 0));
        // A missing "join_type" attribute is read as 0 before the enum lookup.
        switch (joinType) {
            case ALL:
                textJoinType.setText(joinTypes[0]);
                break;
            case BY_GROUP_USER:
                textJoinType.setText(joinTypes[1]);
                break;
            case NONE:
                textJoinType.setText(joinTypes[2]);
                break;
            case BY_REVIEW:
                textJoinType.setText(joinTypes[3]);
                break;
            case BY_ANSWER:
                textJoinType.setText(joinTypes[4]);
                break;
        }
    }


    /**
     * A null group is ignored and the last group stays shown. The new group is stored before
     * updateGroupInfo is posted, because that method reads this.group when it runs.
     */
    @Override
    public void onGroupUpdate(UMSGroup group) {
        if (group != null) {
            this.group = group;
            if (adapter != null) {
                adapter.setProtected(group.settings.getValueAsInt("protect", 1) == 0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateGroupInfo();
                }
            });
            // Switch state comes from this conversation's entry in the current user's conversation
            // list folder, not from the group. stick_on_top defaults to false and push defaults to
            // true, so an entry without these attributes shows both switches off. Setting them
            // here does not write back, because the listeners require isPressed.
            SyncItem syncItem = SyncUtils.getFolderItem(SyncObjectKey.ofConvList(GroukSdk.getInstance().currentUid()), SyncObjectKey.ofConversation(new ConversationLabel(UMSConvType.GROUP, null, groupId)).toString());
            if (syncItem != null && syncItem.attributes != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchStickTop.setChecked(syncItem.attributes.getValueAsBoolean("stick_on_top", false));
                        boolean push = syncItem.attributes.getValueAsBoolean("push", true);
                        switchQuiet.setChecked(!push);
                    }
                });
            }
        }
    }

    /**
     * Refetches the whole list, which replaces members and may replace myself.
     */
    @Override
    public void onMemberUpdate() {
        getGroupMemberList();
    }

    /**
     * 群成员移除
     */
    public void removeMember(String memberId) {
        // When another user is removed, only the local list is edited. When the current user
        // leaves, MainActivity is started with FLAG_ACTIVITY_CLEAR_TOP. If MainActivity is already
        // in the task, the activities above it, including this one, are closed.
        if (!memberId.equals(AccountManager.getCurrentUid())) {
            if (members == null) return;
            // Scans from the end and removes only one entry with that userId.
            for (int i = members.size() - 1; i >= 0; i--) {
                if (members.get(i).userId.equals(memberId)) {
                    members.remove(i);
                    break;
                }
            }

            if (members != null && members.size() >= 50) {
                members = members.subList(0, 49);
                if (adapter != null)
                    adapter.setMembers(members);
            }

        } else {
            //当前用户离开群，回到主界面
            Intent intent = new Intent(GroupInfoActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * 清空聊天记录
     */
    private void clearFolder() {
        // The history label carries the current uid, whereas the stick and quiet keys pass null in
        // that position.
        startLoading("");
        ConversationLabel mLabel = new ConversationLabel(UMSConvType.GROUP, GroukSdk.getInstance().currentUid(), groupId);
        UMSPromise<Boolean> promise = GroukSdk.getInstance().clearHistory(mLabel);

        ((TaskPromise<Boolean>) promise).done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                // Deletes the local sync folder for the same conversation before the toast and the
                // MessageClearEvent are posted.
                SyncUtils.deleteFolder(SyncObjectKey.ofConversation(mLabel));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(R.string.clear_history_finish);
                        EventBus.getDefault()
                                .post(new MessageClearEvent(new ConversationLabel(UMSConvType.GROUP,
                                        GroukSdk.getInstance().currentUid(),
                                        groupId)));
                    }
                });
            }
        });

        ((TaskPromise<Boolean>) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(R.string.clear_history_failed);
                    }
                });
            }
        });
    }

    /**
     * 移除某人
     */
    private void exitOrRemoveMember(String userId) {
        // Used for leaving, with the current uid. A non-empty result array triggers removeMember
        // on the main thread, which navigates away when the uid is the current user's. A null or
        // empty result only stops the loading indicator.
        startLoading("");
        UMSPromise<GroupUser[]> promise = GroukSdk.getInstance().deleteGroupUser(groupId, userId, null);
        ((TaskPromise<GroupUser[]>) promise).done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] groupUsers) {
                runOnUiThread(() -> {
                    stopLoading();
                });
                if (!CommonUtils.isEmptyArray(groupUsers)) {
                    runOnUiThread(() -> {
                        removeMember(userId);
                    });
                }
            }
        });
        ((TaskPromise<GroupUser[]>) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(() -> stopLoading());
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    /**
     * Several cases need group to be loaded. Until the first fetch returns they show network_error
     * and return without acting.
     */
    @OnClick({R.id.btnClearHistory, R.id.searchHistory, R.id.btnExit, R.id.btnLoadMore, R.id.btnGroupFile,
            R.id.layout_group_avatar, R.id.btnGroupManage, R.id.btn_group_qr, R.id.btnMyGroupName, R.id.btnGroupName,
            R.id.btnGroupAlbum, R.id.btnAddTags, R.id.btnNotice, R.id.btnSetSearchWay, R.id.btnSetWayToJoinGroup, R.id.btnTransferGroup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_group_avatar:
                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }

                // Avatar editing is passed as true only when myself's role number is greater than
                // ADMIN's number.
                GroupAvatarActivity.showGroupAvatar(group.objectId, group.avatar, myself != null && myself.role.getNumber() > GroupUser.Role.ADMIN.getNumber() ? true : false);
                break;
            case R.id.searchHistory:
                RealSearchLocalActivity.searchGroupMessage(groupId);
                break;
            case R.id.btnMyGroupName:
                // The current nickname text is passed as the starting value for the edit screen.
                GroupInfoEditActivity.editMyGroupNickName(groupId, tvGroupNikeName.getText().toString());
                break;
            case R.id.btnGroupName:
                if (haveEditRole()) {
                    GroupInfoEditActivity.editName(groupId, tvGroupName.getText().toString());
                }
                break;
            case R.id.btnAddTags:
                if (haveEditRole()) {
                    // tvTags.getTags returns one comma-joined string. For example, "a,b" becomes
                    // ["a","b"], and an empty string passes a null array.
                    String[] tags = null;
                    if (!CommonUtils.isEmptyString(tvTags.getTags())) {
                        tags = tvTags.getTags().split(",");
                    }
                    TagsAddActivity.addTag(groupId, tags, TagTypeEnums.GROUP);
                } else {
                    // Non-editors get a toast here, while the name and notice rows ignore their
                    // taps silently.
                    ToastUtils.showShort(R.string.only_admin_can_edit_tags);
                }

                break;
            case R.id.btnNotice:            //群公告
                if (haveEditRole()) {
                    GroupInfoEditActivity.editNotice(groupId, tvNotice.getText().toString());
                }
                break;
            case R.id.btn_group_qr:
                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }
                // With a loaded group but no "qrCode" attribute, the tap is ignored without a
                // message.
                if (qrCode == null) {
                    return;
                }
                showGroupQrCode();
                break;
            case R.id.btnGroupFile:
                // 群文件
                if (group != null && myself != null) {
                    //所有人都能操作
                    boolean file_upload = group.attributes.getValueAsInt("file_upload", 1) == GroupFileUploadTypeEnums.ALL.getNumber();
                    FileListActivity.show(myself == null ? null :myself.toJSONObject(), groupId, file_upload || haveEditRole());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }
                break;
            case R.id.btnGroupAlbum:
                // 相册
                if (myself != null)
                    GroupAlbumActivity.show(myself, groupId);
                else
                    ToastUtils.showShort(R.string.network_error);
                break;
            case R.id.btnSetSearchWay:
                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }

                // Maps the stored value, read as 1 when missing, to a menu index. BY_NAME's type
                // becomes 1, NONE's type becomes 2, and anything else becomes 0. Picking the
                // already selected index does nothing.
                int select = group.attributes.getValueAsInt("find_type", 1);
                if (select == GroupFindTypeEnums.BY_NAME.getType()) {
                    select = 1;
                } else if (select == GroupFindTypeEnums.NONE.getType()) {
                    select = 2;
                } else {
                    select = 0;
                }
                int finalSelect = select;
                BottomMenuPopupDialog.showMenus(this,
                        findTypes,
                        (adapter, view1, position) -> {
                            if (position != finalSelect) {
                                updateFindType(GroupFindTypeEnums.values()[position]);
                            }
                        },
                        true, select);
                break;
            case R.id.btnSetWayToJoinGroup:             //设置入群方式

                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }

                // Maps the stored value, read as 1 when missing, to indexes 0 to 4, with any
                // unmatched value shown as 0 (ALL). Choosing index 4 opens QuestionSetActivity.
                // The BY_ANSWER update is only sent from onActivityResult after that screen
                // returns RESULT_OK.
                int joinTypeIndex = group.attributes.getValueAsInt("join_type", 1);
                if (joinTypeIndex == GroupJoinTypeEnums.BY_GROUP_USER.getType()) {
                    joinTypeIndex = 1;
                } else if (joinTypeIndex == GroupJoinTypeEnums.NONE.getType()) {
                    joinTypeIndex = 2;
                } else if (joinTypeIndex == GroupJoinTypeEnums.BY_REVIEW.getType()) {
                    joinTypeIndex = 3;
                } else if (joinTypeIndex == GroupJoinTypeEnums.BY_ANSWER.getType()) {
                    joinTypeIndex = 4;
                } else {
                    joinTypeIndex = 0;
                }

                int selectedJoinType = joinTypeIndex;
                BottomMenuPopupDialog.showMenus(this,
                        joinTypes,
                        (adapter, view1, position) -> {
                            if (position != selectedJoinType) {
                                if (position == 4) {
                                    QuestionSetActivity.setQuestion(this, groupId);
                                } else {
                                    updateJoinType(GroupJoinTypeEnums.values()[position]);
                                }
                            }
                        },
                        true, joinTypeIndex);
                break;
            case R.id.btnTransferGroup:             //群转让
                // Opens the member screen in transfer mode for this group.
                GroupMemberActivity.transforGroup(groupId);
                break;
            case R.id.btnGroupManage:               //群管理
                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }

                // Hands the whole loaded group object to the management screen.
                GroupManageActivity.manage(group);
                break;
            case R.id.btnLoadMore:                  //群成员
                GroupMemberActivity.showGroupMembers(groupId);
                break;
            case R.id.btnClearHistory:          //清空聊天记录
                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }

                // History is cleared only after the user confirms.
                showConfirm(getString(R.string.clear_history_confirm),
                        getString(R.string.confirm),
                        view1 -> {
                            clearFolder();
                        });
                break;
            case R.id.btnExit:                      //退出群聊
                if (group == null) {
                    ToastUtils.showShort(R.string.network_error);
                    return;
                }
                // After confirmation the current uid is passed to exitOrRemoveMember, whose result
                // decides whether the screen navigates away.
                showConfirm("确定退出群组吗？\n退出后将无法看到群内消息及聊天记录",
                        "退出", view1 -> {
                            exitOrRemoveMember(AccountManager.getCurrentUid());
                        });
                break;
        }
    }

    /**
     * 更新群加入类型
     */
    private void updateJoinType(GroupJoinTypeEnums type) {
        // Uses the loaded group's objectId. On success the returned group replaces this.group and
        // only the join-type text is redrawn; other views refresh on the next onGroupUpdate. A
        // failure shows the error message as a toast.
        UMSPromise<UMSGroup> promise = GroukSdk.getInstance()
                .updateGroupJoinType(type, group.objectId);
        ((TaskPromise<UMSGroup>) promise).done(new DoneCallback<UMSGroup>() {
            @Override
            public void onDone(UMSGroup group) {
                GroupInfoActivity.this.group = group;
                runOnUiThread(() -> showJoinType());
            }
        });
        ((TaskPromise<UMSGroup>) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with QuestionSetActivity's request code switches the group to BY_ANSWER.
        // Cancelling leaves the join type unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == QuestionSetActivity.REQUEST_CODE) {
                updateJoinType(GroupJoinTypeEnums.BY_ANSWER);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops onUserInfoEditEvent deliveries once the screen is gone.
        EventBus.getDefault()
                .unregister(this);
    }

    /**
     * 更新群查找类型
     */
    private void updateFindType(GroupFindTypeEnums type) {
        // Mirrors updateJoinType: on success the returned group replaces this.group and only the
        // find-type text is redrawn.
        UMSPromise<UMSGroup> promise = GroukSdk.getInstance()
                .updateFindType(type, group.objectId);

        ((TaskPromise<UMSGroup>) promise).done(new DoneCallback<UMSGroup>() {
            @Override
            public void onDone(UMSGroup group) {
                GroupInfoActivity.this.group = group;
                runOnUiThread(() -> showFindType());
            }
        });
        ((TaskPromise<UMSGroup>) promise).fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                ToastUtils.showShort(e.getMessage());
            }
        });
    }

    /**
     * With no threadMode set, EventBus delivers on the posting thread, and this method sets view
     * text directly.
     */
    @Subscribe
    public void onUserInfoEditEvent(GroupUserInfoEditEvent event) {
        // Events for other groups, or those arriving before myself is known, are ignored. A null
        // nickname leaves the name as it was, but the user's cell is still refreshed.
        if (event.getGroupId().equals(groupId) && myself != null) {
            if (event.getNickname() != null) {
                myself.groupNickname = event.getNickname();
                tvGroupNikeName.setText(myself.groupNickname);
            }

            // Refreshes only the first grid cell whose userId matches the current user.
            List<GroupUser> list = adapter.getMembers();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).userId.equals(myself.userId)) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Launches from the application context. The extra key must match the "groupId" key that
     * afterCreated reads.
     */
    public static void showGroupInfo(String groupId) {
        Intent intent = new Intent(Utils.getApp(), GroupInfoActivity.class);
        intent.putExtra("groupId", groupId);
        CommonUtils.startActivity(intent);
    }
}
