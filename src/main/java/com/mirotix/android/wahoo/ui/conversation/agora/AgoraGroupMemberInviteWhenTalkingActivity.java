/*
 * Lets a user already in a group call invite more group members to it. choose passes the channel
 * name, message id, group id, the ids already in the call as a comma-separated string, and a size
 * cap. afterCreated reads these, attaches a GroupMemberChooseFragment and requests the member
 * list. The done callback drops members already in the call and posts showMembers, which sets the
 * remaining room as the picker's cap and tracks the selection in checkedList. Confirm sends the
 * joined ids through inviteGroupAgora, closing on success and showing the error text on failure.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.object.GroupUser;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.DataProvider;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.conversation.group.GroupMemberChooseFragment;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.common.StringUtil;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgoraGroupMemberInviteWhenTalkingActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    public Titlebar titleBar;

    @BindView(R.id.mContainer)
    public RelativeLayout mContainer;

    /**
     * Overall cap from the maxSize extra, or nine when the extra is absent; showMembers subtracts
     * the already-listed ids to get the picker's own cap.
     */
    public int maxSize;
    public GroupUser myself;
    public List<GroupUser> checkedList;
    public List<GroupUser> checkedMember = new ArrayList<>();
    public GroupMemberChooseFragment fragment;
    public ArrayList<GroupUser> allMembers;
    public ArrayList<GroupUser> groupMembers;
    /**
     * Ids from defaultCheckedIds split on commas; it stays null when that extra is empty or
     * missing.
     */
    public List<String> defaultCheckedList = null;
    public String channelName;
    public String messageID;
    public int checkModel;
    public String groupId;
    public String defaultCheckedIds;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_member_arogo_invite;
    }

    public static void choose(String channelName, String msgId, String groupId, String defaultCheckedIds, int maxSize) {
        Intent intent = new Intent(Utils.getApp(), AgoraGroupMemberInviteWhenTalkingActivity.class);
        intent.putExtra("channelName", channelName);
        intent.putExtra("messageId", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("defaultCheckedIds", defaultCheckedIds);
        intent.putExtra("maxSize", maxSize);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void afterCreated() {
        // Confirm stays off until the check listener turns it on.
        titleBar.setEnableTextBtn(false);
        channelName = getIntent().getStringExtra("channelName");
        messageID = getIntent().getStringExtra("messageId");
        groupId = getIntent().getStringExtra("groupId");
        defaultCheckedIds = getIntent().getStringExtra("defaultCheckedIds");
        maxSize = getIntent().getIntExtra("maxSize", 9);
        fragment = new GroupMemberChooseFragment();
        CommonUtils.addFragment(getSupportFragmentManager(), fragment, R.id.mContainer);
        if (groupId != null)
            getGroupMemberList();

        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteToTalk();
            }
        });
    }

    /**
     * Unlike the other picker, this keeps every userId, empty ones too, and cuts the trailing
     * comma: ids 4 and 7 give "4,7". Confirm is enabled only after the listener has stored a list
     * with at least one member.
     */
    private String appendIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < checkedList.size(); i++) {
            ids.append(checkedList.get(i).userId).append(",");
        }
        return ids.substring(0, ids.length() - 1);
    }

    public void onGroupUsersLoaded(GroupUser[] groupUsers) {
        DataProvider.updateGroupUserMap(groupId, groupUsers);
        allMembers = new ArrayList<>(Arrays.asList(groupUsers));
        if (!CommonUtils.isEmpty(defaultCheckedIds)) {
            // split drops trailing empty strings, so "3,5," yields the two ids 3 and 5.
            defaultCheckedList = Arrays.asList(defaultCheckedIds.split(","));
        }
        // Members already in the call are not offered again
        if (!CommonUtils.isEmpty(defaultCheckedList)) {
            // Walks backwards so that removing an entry does not shift the indices still to visit.
            for (int i = allMembers.size() - 1; i >= 0; i--) {
                if (defaultCheckedList.contains(allMembers.get(i).userId))
                    allMembers.remove(i);
            }
        }
        // With no members the fragment stays uninitialised and confirm stays off.
        if (groupUsers.length > 0)
            ThreadUtils.getMainHandler().post(this::showMembers); // after the fragment's view, as on the other picker
    }

    private void getGroupMemberList() {
        checkedMember.clear();
        UMSPromise groupUserList = GroukSdk.getInstance().getGroupUserList(groupId, true);
        Promise<GroupUser[]> promise = (Promise<GroupUser[]>) groupUserList;
        promise.done(this::onGroupUsersLoaded);
        promise.fail(e -> {

        });
    }

    private void inviteToTalk() {
        // The loading indicator stays up until one of the callbacks below clears it on the UI
        // thread.
        startLoading("");
        UMSPromise<Boolean> invitePromise = GroukSdk.getInstance().inviteGroupAgora(channelName, messageID, appendIds(), groupId);
        Promise<Boolean> promise = (Promise) invitePromise;
        promise.done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // posts it otherwise.
                        runOnUiThread(() -> {
                            stopLoading();
                            finish();
                        });
                    }
                });
        promise.fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        // On failure the picker stays open with its selection, so the user can
                        // confirm again; the toast shows the exception message.
                        runOnUiThread(() -> {
                            stopLoading();
                            ToastUtils.showShort(e.getMessage());
                        });
                    }
                });
    }

    private void showMembers() {
        // The picker's cap is the overall cap less the ids already in the call: maxSize 9 with
        // "3,5" leaves room for 7. The count uses the split ids, so an id that is not in the group
        // still takes a slot.
        fragment.setMaxSize(maxSize - (defaultCheckedList == null ? 0 : defaultCheckedList.size()))
                .setCheckChangeListener(members -> {
                    this.checkedList = members;
                    String title = getString(R.string.select_member);
                    if (members != null && members.size() > 0) {
                        title = StringUtil.newBuilder(title, "(").append(members.size()).append(")").toString();
                    }
                    titleBar.setTitle(title);
                    // Here one checked member is enough to enable confirm.
                    titleBar.setEnableTextBtn(null != members && members.size() >= 1);
                }).init(allMembers);
    }
}
