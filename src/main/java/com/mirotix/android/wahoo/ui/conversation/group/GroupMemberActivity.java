/*
 * Shows a group's members in two lists, creator and admins in one and everyone else in the other,
 * and in a selection mode lets the user pick members to take over the group, be made admin, lose
 * admin, or be removed. The static launchers put the group id, a checkable flag and an operation
 * code into the intent, and afterCreated reads them back before asking the SDK for the member
 * list. Each fetched list is stored, then adapters and title are rebuilt on the UI thread. Checks
 * from either adapter go into one shared selection list, which both adapters, the title bar and a
 * posted event read. A confirmed title bar action calls the SDK and, on success, reloads the list
 * and posts a GroupMemberChangeEvent.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mirotix.android.wahoo.DataProvider;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.GroupMemberChangeEvent;
import com.mirotix.android.wahoo.event.GroupMemberCheckedChangeEvent;
import com.mirotix.android.wahoo.ui.adapter.group.GroupMemberListAdapter;
import com.mirotix.android.wahoo.ui.dialog.BottomConfirmDialog;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.rxjava.RxUtils;
import com.mirotix.android.wahoo.widget.SearchEditView;
import com.mirotix.android.wahoo.widget.Titlebar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ObjectUtils;

import app.promise.Promise;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.eventbus.EventBus;

/**
 * Both adapters report taps through performChecked on this activity, which owns the selection; the
 * group and its protect setting come from the GroupInfoSyncActivity base through the group field
 * and onGroupUpdate.
 */
public class GroupMemberActivity  extends GroupInfoSyncActivity implements GroupMemberListAdapter.OnGroupMemberCheckedListener {
    @BindView(R.id.searchView)
    public SearchEditView searchView;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.memberList)
    public RecyclerView memberList;
    @BindView(R.id.groupManagerList)
    public RecyclerView groupManagerList;

    /**
     * Operation codes travel in the "operate" extra; OPERATION_NONE means plain browsing with a
     * role menu instead of a selection action.
     */
    public static final int OPERATION_NONE = 0;
    public static final int OPERATION_TRANSFOR_GROUP = 1;
    public static final int OPERATION_SET_ADMINS = 2;
    public static final int OPERATION_DELETE_MEMBERS = 3;
    public static final int OPERATION_REVOKE_ADMIN=4;

    @BindView(R.id.titleMember)
    public TextView titleMember;
    @BindView(R.id.titleManager)
    public TextView titleManager;

    /**
     * Copy of the last fetched member array, which setMembersAdapter splits by role; groupMembers
     * below holds a second copy that is handed to the invite flow.
     */
    public List<GroupUser> allMembers;
    public List<GroupUser> groupMembers;
    /**
     * Shared selection, passed by reference to both adapters and to the checked-change event; it
     * is cleared at the start of every reload.
     */
    public List<GroupUser> checkedMember = new ArrayList<>();

    public String groupId;
    public GroupMemberListAdapter managerAdapter;
    public GroupMemberListAdapter memberAdapter;

    /**
     * Starts from the "checkable" extra but updateTitle overwrites it, so after the first title
     * update it is true exactly when currentOperate is not OPERATION_NONE.
     */
    public boolean checkable = false;
    /**
     * Single selection is the default; afterCreated switches to multi for delete, set-admin and
     * revoke-admin, leaving only transfer in single mode.
     */
    public int checkModel = GroupMemberListAdapter.CheckModel_Single;
    /**
     * The current user's own entry, set when a fetched list contains the current uid; while it is
     * null the browse-mode title bar shows no menu.
     */
    public GroupUser me;

    public int currentOperate = OPERATION_NONE;

    /**
     * Each static launcher opens a new instance of this activity in selection mode through show,
     * with the matching operation code.
     */
    public static void transforGroup(String groupId) {
        GroupMemberActivity.show(groupId, OPERATION_TRANSFOR_GROUP);
    }

    public static void setAdmins(String groupId) {
        GroupMemberActivity.show(groupId, OPERATION_SET_ADMINS);
    }

    public static void deleteMembers(String groupId) {
        GroupMemberActivity.show(groupId, OPERATION_DELETE_MEMBERS);
    }

    public static void revokeAdmin(String groupId) {
        show(groupId, OPERATION_REVOKE_ADMIN);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_group_members;
    }

    @Override
    public void afterCreated() {
        // groupId is read before fetchGroup so the base class is asked about the right group.
        groupId = getIntent().getStringExtra("groupId");
        checkable = getIntent().getBooleanExtra("checkable", false);
        fetchGroup(groupId);
        currentOperate = getIntent().getIntExtra("operate", OPERATION_NONE);
        // checkModel is only changed when the intent asked for selection; browse mode keeps the
        // single default.
        if (checkable) {
            if (currentOperate == OPERATION_DELETE_MEMBERS || currentOperate == OPERATION_SET_ADMINS||currentOperate==OPERATION_REVOKE_ADMIN) {
                checkModel = GroupMemberListAdapter.CheckModel_Multe;
            } else {
                checkModel = GroupMemberListAdapter.CheckModel_Single;
            }
        }


        // Without a group id nothing is fetched and the title bar keeps its layout defaults.
        if (groupId != null) {
            getGroupMemberList();
            updateTitle();
        }
        // The same search text filters both lists; the null checks are needed because adapters
        // exist only after the first non-empty member list has arrived.
        searchView.setOnEditChangeListener(new SearchEditView.OnEditChangeListener() {
            @Override
            public void onEdit(String text) {
                if (managerAdapter != null) {
                    managerAdapter.filter(text);
                }
                if (memberAdapter != null) {
                    memberAdapter.filter(text);
                }

            }
        });


    }

    private void setCheckable(boolean checkable) {
        managerAdapter.setCheckable(checkable);
        memberAdapter.setCheckable(checkable);
    }

    /**
     * Clears the selection before the request so that a reload after an operation starts with
     * nothing selected; the SDK promise is cast to Promise to attach done and fail callbacks.
     */
    final void getGroupMemberList() {
        checkedMember.clear();
        final UMSPromise<GroupUser[]> promise = GroukSdk.getInstance().getGroupUserList(groupId, true);
        Promise deferred = (Promise) promise;
        deferred.done((DoneCallback<GroupUser[]>) this::applyGroupUsers);
        // failures are ignored
        deferred.fail(throwable -> {
        });

    }

    /**
     * Runs as the promise's done callback, so UI work is posted with runOnUiThread. The shared
     * DataProvider map is updated first, then both lists are replaced with fresh copies of the
     * array.
     */
    public void applyGroupUsers(GroupUser[] allMembers) {
        DataProvider.updateGroupUserMap(groupId, allMembers);
        groupMembers = new ArrayList<>(Arrays.asList(allMembers));
        // The first entry whose userId matches the current uid becomes me; if none matches, me
        // keeps whatever it held before.
        for (GroupUser user : allMembers) {
            if (user.userId.equals(AccountManager.getCurrentUid())) {
                me = user;
                break;
            }
        }
        this.allMembers = new ArrayList<>(Arrays.asList(allMembers));

        // An empty array still replaces the stored lists, but the title and adapters are not
        // rebuilt, so the screen keeps showing the previous lists.
        if (allMembers.length > 0) {
            runOnUiThread(() -> {
                updateTitle();
                setMembersAdapter();
            });
        }

    }

    @Override
    public void onGroupUpdate(UMSGroup group) {
        // Group updates may arrive off the UI thread; before the adapters exist nothing is applied
        // here, and setMembersAdapter applies the protect setting itself from the group field when
        // it builds them.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (managerAdapter != null) {
                    // A missing "protect" setting defaults to 1, so the adapters are marked
                    // protected only when the value is explicitly 0. memberAdapter is assumed to exist
                    // because both adapters are always created together in setMembersAdapter.
                    managerAdapter.setProtected(group.settings.getValueAsInt("protect", 1) == 0);
                    memberAdapter.setProtected(group.settings.getValueAsInt("protect", 1) == 0);
                }
            }
        });

    }

    /**
     * Splits allMembers by role. For roles [MEMBER, CREATOR, ADMIN, MEMBER] the manager list
     * becomes [CREATOR, ADMIN] and the member list [MEMBER, MEMBER], and titleMember reads the
     * normal-member label followed by "(2)". Any role other than CREATOR or ADMIN counts as a
     * normal member.
     */
    private void setMembersAdapter() {
        int creatorNumber;
        List<GroupUser> groupCreator = new ArrayList<>();
        List<GroupUser> groupManager = new ArrayList<>();
        List<GroupUser> normalMember = new ArrayList<>();

        for (int i = 0; i < allMembers.size(); i++) {
            if (allMembers.get(i).role == GroupUser.Role.CREATOR) {
                groupCreator.add(allMembers.get(i));
            } else if (allMembers.get(i).role == GroupUser.Role.ADMIN) {
                groupManager.add(allMembers.get(i));
            } else {
                normalMember.add(allMembers.get(i));
            }
        }

        creatorNumber = groupCreator.size();

        // creators are listed first among the managers
        if (creatorNumber > 0) {
            // Inserting at index 0 keeps the creators in their fetched order ahead of the admins.
            groupManager.addAll(0, groupCreator);
        }

        if (normalMember.size() > 0) {
            titleMember.setVisibility(View.VISIBLE);
            titleMember.setText(getString(R.string.group_normal_member));
            titleMember.append("(");
            titleMember.append(String.valueOf(normalMember.size()));
            titleMember.append(")");

        } else {
            // The header is hidden when every member is a creator or admin; titleManager is not
            // touched here.
            titleMember.setVisibility(View.GONE);

        }

        groupManagerList.setLayoutManager(new LinearLayoutManager(this));
        memberList.setLayoutManager(new LinearLayoutManager(this));

        // Fresh adapters are built on every reload with the current me and checkable values, so no
        // checked state survives a reload; this matches the selection list cleared in
        // getGroupMemberList.
        managerAdapter = new GroupMemberListAdapter(me, checkable);
        memberAdapter = new GroupMemberListAdapter(me, checkable);
        groupManagerList.setAdapter(managerAdapter);
        memberList.setAdapter(memberAdapter);
        managerAdapter.setOnGroupMemberCheckedListener(this);
        memberAdapter.setOnGroupMemberCheckedListener(this);
        managerAdapter.setDatas(groupManager);
        memberAdapter.setDatas(normalMember);
        // group comes from the base class and may still be null here; in that case the protect
        // flag is applied later by onGroupUpdate.
        if (group != null) {
            managerAdapter.setProtected(group.settings.getValueAsInt("protect", 1) == 0);
            memberAdapter.setProtected(group.settings.getValueAsInt("protect", 1) == 0);
        }
    }


    @Override
    public boolean performChecked(GroupUser groupUser, boolean isChecked) {
        if (!checkable) {
            return false;
        }

        if (isChecked) {
            if (checkModel == GroupMemberListAdapter.CheckModel_Single) {
                checkedMember.clear();
                checkedMember.add(groupUser);
            } else {
                if (!inCheckList(groupUser)) {
                    checkedMember.add(groupUser);

                }
            }
        } else {
            // Unchecking uses List.remove, which matches by GroupUser.equals, while adding matches
            // by userId through inCheckList.
            checkedMember.remove(groupUser);
        }
        // Both adapters get the same list so a member's checked state shows whichever list it
        // appears in.
        managerAdapter.setCheckedMembers(checkedMember);
        memberAdapter.setCheckedMembers(checkedMember);


        EventBus.getDefault().post(new GroupMemberCheckedChangeEvent().setCheckedList(checkedMember));
        // Refreshes the action label so its count follows the selection size.
        updateTitle();


        return true;
    }

    /**
     * Compares by userId, so two different GroupUser objects for the same user count as one
     * selection.
     */
    private boolean inCheckList(GroupUser groupUser) {
        if (checkedMember == null) {
            return false;
        }
        for (int i = 0; i < checkedMember.size(); i++) {
            if (checkedMember.get(i).userId.equals(groupUser.userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the title bar from currentOperate and the current selection. The action label gets
     * the count appended only when something is selected, e.g. the delete label plus "(2)" for two
     * members. The click listeners read checkedMember when clicked, so they act on the selection
     * at that moment.
     */
    private void updateTitle() {
        checkable = currentOperate != OPERATION_NONE;
        // The text button is enabled only when the selection is not empty, which keeps the
        // handlers below from running on an empty list.
        titleBar.setEnableTextBtn(!CollectionUtils.isEmpty(checkedMember));
        if (checkable) {
            switch (currentOperate) {
                case OPERATION_TRANSFOR_GROUP:
                    String transforText = getString(R.string.transform);
                    if (checkedMember.size() > 0) {
                        transforText = new StringBuilder().append(transforText).append("(").append(checkedMember.size()).append(")").toString();
                    }
                    titleBar.showTextMenu(transforText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Transfer uses the first selected member; single mode keeps the
                            // selection at one member at most.
                            transferGroupConfirm(checkedMember.get(0));

                        }
                    });
                    break;
                case OPERATION_SET_ADMINS:
                    String setAdminText = getString(R.string.set);
                    if (checkedMember.size() > 0) {
                        setAdminText = new StringBuilder().append(setAdminText).append("(").append(checkedMember.size()).append(")").toString();
                    }
                    titleBar.showTextMenu(setAdminText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setAdminsConfirm(checkedMember);

                        }
                    });
                    break;
                case OPERATION_DELETE_MEMBERS:
                    String delText = getString(R.string.del);
                    if (checkedMember.size() > 0) {
                        delText = new StringBuilder().append(delText).append("(").append(checkedMember.size()).append(")").toString();
                    }
                    titleBar.showTextMenu(delText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteConfirm(checkedMember);

                        }
                    });
                    break;
                case OPERATION_REVOKE_ADMIN:
                    String revokeText = getString(R.string.remove_admin);
                    if (checkedMember.size() > 0) {
                        revokeText = new StringBuilder().append(revokeText).append("(").append(checkedMember.size()).append(")").toString();
                    }
                    titleBar.showTextMenu(revokeText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            revokeAdminConfirm(checkedMember);
                        }
                    });
                    break;
            }
        } else {
            // In browse mode the more menu depends on the user's role, so both buttons stay hidden
            // until the user's own entry has been loaded.
            if (me == null) {
                titleBar.hideMenuBtn();
                titleBar.hideTextBtn();
                return;

            }
            titleBar.showMenuIcon(R.drawable.ic_more_horiz, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOperateMenuByRole();

                }
            });
        }
    }

    /**
     * The SDK call runs only when the dialog's confirm button is pressed; the list passed in is
     * the shared selection, read at confirm time.
     */
    private void setAdminsConfirm(List<GroupUser> admins) {
        BottomConfirmDialog.showDialog(GroupMemberActivity.this, getString(R.string.set_group_admins_confirm),
                getString(R.string.set),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setGroupAdmins(admins);
                    }
                });
    }

    private void revokeAdminConfirm(List<GroupUser> admins) {
        BottomConfirmDialog.showDialog(GroupMemberActivity.this, getString(R.string.group_admin_revoke_confirm),
                getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        revokeGroupAdmins(admins);
                    }
                });
    }

    private void deleteConfirm(List<GroupUser> deletes) {
        BottomConfirmDialog.showDialog(GroupMemberActivity.this, getString(R.string.group_member_delete_confirm),
                getString(R.string.del),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeGroupMembers(deletes);
                    }
                });
    }


    /**
     * Overloads the static transforGroup(String): this instance version performs the SDK transfer
     * for the chosen new owner, while the static one opens the selection screen.
     */
    private void transforGroup(GroupUser newOwner) {
        startLoading("");
        UMSPromise<Boolean> promise = GroukSdk.getInstance().transferGroup(groupId, newOwner.userId);
        Promise deferred = (Promise) promise;
        deferred.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                // A false or null result is otherwise ignored, but the loading indicator is
                // stopped. The destroyed check is repeated on the UI thread because the activity may
                // finish between posting and running.
                if (!Boolean.TRUE.equals(success)) {
                    runOnUiThread(() -> stopLoading());
                    return;
                }
                if (success) {
                    if (isDestroyed()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                            if (success) {
                                if (isDestroyed()) {
                                    return;
                                }

                                // The event tells other listeners that membership changed, and the
                                // reload refreshes roles here and clears the selection.
                                EventBus.getDefault().post(new GroupMemberChangeEvent());
                                getGroupMemberList();

                            }
                        }
                    });


                }

            }
        });
        // Each failure stops the loading indicator on the UI thread and shows the error message as
        // a toast; no reload happens.
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(() -> stopLoading());

                ToastUtils.showShort(e.getMessage());

            }
        });

    }

    /**
     * Joins the selected user ids with commas, so ["u1","u2","u3"] becomes "u1,u2,u3", and sends
     * them with the ADMIN role name in one request.
     */
    private void setGroupAdmins(List<GroupUser> admins) {
        startLoading("");
        StringBuilder userIds = new StringBuilder();
        for (int i = 0; i < admins.size(); i++) {
            userIds.append(admins.get(i).userId);
            if (i < admins.size() - 1) {
                userIds.append(",");
            }
        }

        UMSPromise<GroupUser[]> promise = GroukSdk.getInstance().updateGroupMembersRoles(groupId, userIds.toString(), GroupUser.Role.ADMIN.name());

        Promise deferred = (Promise) promise;
        deferred.done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] member) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Loading is stopped before the destroyed check so the indicator is never
                        // left running; a null result skips the reload and the event.
                        stopLoading();
                        if (isDestroyed()) {
                            return;
                        }
                        if (member != null) {

                            getGroupMemberList();
                            EventBus.getDefault().post(new GroupMemberChangeEvent());
                        }

                    }
                });
            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(() -> stopLoading());
                ToastUtils.showShort(e.getMessage());

            }
        });
    }

    /**
     * Sends the selected ids, comma-joined as in setGroupAdmins, in one delete request; the second
     * argument is passed as null.
     */
    private void removeGroupMembers(List<GroupUser> deletes) {
        startLoading("");
        StringBuilder userIds = new StringBuilder();
        for (int i = 0; i < deletes.size(); i++) {
            userIds.append(deletes.get(i).userId);
            if (i < deletes.size() - 1) {
                userIds.append(",");
            }
        }
        UMSPromise<GroupUser[]> promise = GroukSdk.getInstance().deleteGroupUser(groupId, null, userIds.toString());

        Promise deferred = (Promise) promise;
        deferred.done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] member) {
                runOnUiThread(() -> {
                    stopLoading();
                    // Unlike the role updates, this treats both a null and an empty result as
                    // nothing to reload.
                    if (ObjectUtils.isEmpty(member)) {
                        return;
                    }
                    if (isDestroyed()) {
                        return;
                    }
                    getGroupMemberList();

                    EventBus.getDefault().post(new GroupMemberChangeEvent());
                });

            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(() -> stopLoading());
                ToastUtils.showShort(e.getMessage());

            }
        });
    }

    /**
     * Confirms before transforGroup(GroupUser) runs; newOwner is the member that was first in the
     * selection when the title button was clicked.
     */
    private void transferGroupConfirm(GroupUser newOwner) {
        BottomConfirmDialog.showDialog(GroupMemberActivity.this, getString(R.string.transfer_group_confirm),
                getString(R.string.transform),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transforGroup(newOwner);
                    }
                });
    }

    /**
     * Demotes the selected admins by sending the MEMBER role name for all of them in one request,
     * with ids joined as in setGroupAdmins.
     */
    private void revokeGroupAdmins(List<GroupUser> admins) {
        startLoading("");
        StringBuilder userIds = new StringBuilder();
        for (int i = 0; i < admins.size(); i++) {
            userIds.append(admins.get(i).userId);
            if (i < admins.size() - 1) {
                userIds.append(",");
            }
        }

        UMSPromise<GroupUser[]> promise = GroukSdk.getInstance().updateGroupMembersRoles(groupId, userIds.toString(), GroupUser.Role.MEMBER.name());
        Promise deferred = (Promise) promise;
        deferred.done(new DoneCallback<GroupUser[]>() {
            @Override
            public void onDone(GroupUser[] users) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        if (isDestroyed()) {
                            return;
                        }
                        if (users != null) {
                            getGroupMemberList();
                            EventBus.getDefault().post(new GroupMemberChangeEvent());

                        }
                    }
                });

            }
        });
        deferred.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(() -> stopLoading());
                ToastUtils.showShort(e.getMessage());

            }
        });
    }

    /**
     * Always opens in selection mode; the operation code decides both the action label and whether
     * single or multi selection is used.
     */
    public static void show(String groupId, int operation) {
        Intent intent = new Intent(Utils.getApp(), GroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("checkable", true);
        intent.putExtra("operate", operation);
        ActivityUtils.startActivity(intent);
    }


    /**
     * Opens in browse mode: no checkable extra and no operation, so currentOperate stays
     * OPERATION_NONE.
     */
    public static void showGroupMembers(String groupId) {
        Intent intent = new Intent(Utils.getApp(), GroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Only reachable from the menu icon, which updateTitle shows only after me is set. Menus by
     * role: creator gets invite, transfer, set admin, remove admin and delete (positions 0 to 4);
     * admin gets invite and delete; member gets only invite.
     */
    private void showOperateMenuByRole() {
        String[] opretors = null;
        final GroupUser.Role role = me.role;

        switch (role) {
            case CREATOR:
                opretors = new String[]{getString(R.string.invite_friend_join_group), getString(R.string.transfer_group), getString(R.string.set_admin)
                        , getString(R.string.remove_admin), getString(R.string.delete_group_member)};
                break;
            case ADMIN:
                opretors = new String[]{getString(R.string.invite_friend_join_group), getString(R.string.delete_group_member)};
                break;
            case MEMBER:
                opretors = new String[]{getString(R.string.invite_friend_join_group)};
                break;
        }
        BottomMenuPopupDialog.showMenus(this, opretors, new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions mean different items per role, so the role checks pick the right
                // action: position 1 is transfer for a creator but delete for an admin.
                switch (position) {
                    case 0:
                        inviteFriendJoin(groupMembers);
                        break;
                    case 1:
                        if(role==GroupUser.Role.CREATOR){
                            // Each action starts a new instance of this activity in selection mode
                            // on top of the current one.
                            GroupMemberActivity.transforGroup(groupId);
                        }
                        else  if(role==GroupUser.Role.ADMIN){
                            GroupMemberActivity.deleteMembers(groupId);
                        }

                        break;
                    case 2:
                        if(role==GroupUser.Role.CREATOR) {
                            GroupMemberActivity.setAdmins(groupId);
                        }
                        break;
                    case 3:
                        if(role==GroupUser.Role.CREATOR){
                             GroupMemberActivity.revokeAdmin(groupId);
                        }
                        break;
                    case 4:
                        if(role==GroupUser.Role.CREATOR||role==GroupUser.Role.ADMIN) {
                            GroupMemberActivity.deleteMembers(groupId);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Collects the uids of local friends who are already group members and passes that set with
     * the group id to GroupMemberInviteActivity.invite. The nested loop compares each friend with
     * members until the first match, so the cost grows with friends times members.
     */
    private void inviteFriendJoin(List<GroupUser> members) {
        startLoading("");
        RxUtils.doSomeThingWithCallBallNull(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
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
                // The invite screen is opened and loading stopped on the UI thread, because this
                // code runs inside the emitter's subscribe callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GroupMemberInviteActivity.invite(checkIds, groupId);
                        stopLoading();
                    }
                });
                emitter.onComplete();

            }
        });


    }
}
