/*
 * Lets the user pick members of a group and then opens a group call room with them. choose starts
 * the activity with a groupId extra. afterCreated attaches a GroupMemberChooseFragment and
 * requests the member list. The list's done callback caches the members, finds the current user
 * and posts showMembers to the main thread. showMembers caps the picker at nine and installs a
 * check listener that fills checkedList and updates the title and confirm button, and confirm
 * hands the joined ids to AgoraGroupTalkActivity.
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
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.group.GroupMemberListAdapter;
import com.mirotix.android.wahoo.ui.conversation.group.GroupMemberChooseFragment;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.StringUtil;
import app.common.CommonUtils;
import app.promise.Promise;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AgoraGroupMemberInviteActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.mContainer)
    public RelativeLayout mContainer;

    /**
     * Current user's entry from the loaded list, which is passed to the fragment's init; it is
     * null if no entry carries the current uid.
     */
    public GroupUser myself;
    /**
     * Latest selection from the check listener; it is null until the first check change.
     */
    public List<GroupUser> checkedList;
    public List<GroupUser> checkedMember = new ArrayList<>();
    public GroupMemberChooseFragment fragment;
    public ArrayList<GroupUser> allMembers;
    public ArrayList<GroupUser> groupMembers;

    public int checkModel;
    public String groupId;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_member_arogo_invite;
    }

    public static void choose(String groupId) {
        Intent intent = new Intent(Utils.getApp(), AgoraGroupMemberInviteActivity.class);
        intent.putExtra("groupId", groupId);
        CommonUtils.startActivity(intent);
    }

    public static void choose(String groupId, String defaultSelect) {
        Intent intent = new Intent(Utils.getApp(), AgoraGroupMemberInviteActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("defaultCheckedIds", defaultSelect);
        CommonUtils.startActivity(intent);
    }

    @Override
    public void afterCreated() {
        // Confirm stays off until the check listener below turns it on.
        titleBar.setEnableTextBtn(false);
        groupId = getIntent().getStringExtra("groupId");
        checkModel = GroupMemberListAdapter.CheckModel_Multe;
        fragment = new GroupMemberChooseFragment();
        CommonUtils.addFragment(getSupportFragmentManager(), fragment, R.id.mContainer);
        // Without a group id nothing loads, and the picker stays empty with confirm off.
        if (groupId != null)
            getGroupMemberList();

        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes the picker, so going back from the call screen does not return to
                // it.
                AgoraGroupTalkActivity.createChatRoom(appendIds(), groupId);
                finish();
            }
        });
    }

    /**
     * Joins the userId of each checked member with commas, skipping empty ids, then drops the
     * trailing comma: ids 11 and 12 build "11,12," and return "11,12". It runs only from confirm,
     * which the listener enables after setting checkedList.
     */
    private String appendIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < checkedList.size(); i++) {
            if (!StringUtil.isEmpty(checkedList.get(i).userId)) {
                ids.append(checkedList.get(i).userId).append(",");
            }
        }
        return ids.substring(0, ids.length() - 1);
    }

    /**
     * Runs on the promise's callback thread, or inside afterCreated when the list came back before
     * the callback was added; showMembers is posted either way, so it runs once the fragment's
     * view exists.
     */
    public void onGroupUsersLoaded(GroupUser[] groupUsers) {
        DataProvider.updateGroupUserMap(groupId, groupUsers);
        // Copied into a resizable ArrayList, detached from the fixed-size Arrays.asList view.
        allMembers = new ArrayList<>(Arrays.asList(groupUsers));
        for (GroupUser user : groupUsers) {
            if (user.userId.equals(AccountManager.getCurrentUid())) {
                myself = user;
                break;
            }
        }
        // On an empty result the fragment is never initialised and the title keeps its layout
        // text.
        if (groupUsers.length > 0)
            ThreadUtils.getMainHandler().post(this::showMembers);
    }

    private void getGroupMemberList() {
        checkedMember.clear();
        UMSPromise groupUserList = GroukSdk.getInstance().getGroupUserList(groupId, true);
        // The raw UMSPromise is cast so that done receives a typed GroupUser[]; at runtime only
        // the Promise class is checked.
        Promise<GroupUser[]> promise = (Promise<GroupUser[]>) groupUserList;
        promise.done(this::onGroupUsersLoaded);
        promise.fail(e -> {

        });
    }

    private void showMembers() {
        // Each check change rewrites the title as the select_member text plus the count in
        // brackets, for example "(3)" for three checked, and enables confirm only for two or more
        // members.
        fragment.setMaxSize(9)
                .setCheckChangeListener(members -> {
                    this.checkedList = members;
                    String title = getString(R.string.select_member);
                    if (members != null && members.size() > 0) {
                        title = StringUtil.newBuilder(title, "(").append(members.size()).append(")").toString();
                    }
                    titleBar.setTitle(title);
                    titleBar.setEnableTextBtn(null != members && members.size() > 1);
                }).init(allMembers, myself, myself);
    }
}
