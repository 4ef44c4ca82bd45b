/*
 * Subclasses call fetchGroup with a group id. It stores the id in syncGroupId, loads a (group,
 * membership) pair through SyncUtils, keeps both, and hands the group to onGroupUpdate. The
 * EventBus registration made in onCreate and dropped in onDestroy feeds onSyncChange, which
 * compares every event against syncGroupId. Until fetchGroup has run with a non-null id, sync
 * events are ignored.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.GroupMemberChangeEvent;
import com.mirotix.android.wahoo.event.GroupUserInviteEvent;
import com.mirotix.android.wahoo.event.SyncChangeEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.SyncUtils;

import app.promise.Promise;
import app.sync.SyncChange;
import app.sync.SyncObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the screens that show one group: fetchGroup loads the group and the current user's membership (sync store
 * first, the server when missing) and keeps them current. A sync change of the group object calls onGroupUpdate, a
 * change of the group's member folder, an invite or a member change made in the app calls onMemberUpdate.
 */
public abstract class GroupInfoSyncActivity extends BaseActivity {

    /**
     * group is replaced by every fetch and every matching sync change. myself is set by the first
     * fetch that finds a member role and is not changed after that.
     */
    public UMSGroup group;
    public GroupUser myself;
    /**
     * fetchGroup sets this even to null, and a null value turns off all sync handling in
     * onSyncChange.
     */
    public String syncGroupId;

    /**
     * Called with the fetched or changed group, possibly off the UI thread.
     */
    public abstract void onGroupUpdate(UMSGroup group);

    /**
     * Called when the members of the group may have changed, possibly off the UI thread.
     */
    public void onMemberUpdate() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration; EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void fetchGroup(String groupId) {
        syncGroupId = groupId;
        if (groupId == null) {
            return;
        }
        ((Promise<Pair<UMSGroup, GroupUser>>) SyncUtils.getGroupUser(groupId, GroukSdk.getInstance().currentUid()))
                .done(pair -> {
                    // A missing group or a destroyed screen drops the result, so onGroupUpdate is
                    // never called with null.
                    if (pair == null || pair.first == null || isDestroyed()) {
                        return;
                    }
                    // A member list the screen loaded itself (with the user objects) is kept.
                    if (myself == null && pair.second != null && pair.second.role != GroupUser.Role.NONMEMBER) {
                        // A NONMEMBER or missing membership leaves myself null, so haveEditRole
                        // keeps returning false.
                        myself = pair.second;
                    }
                    group = pair.first;
                    onGroupUpdate(group);
                });
    }

    /**
     * Creator and admins may edit the group.
     */
    public boolean haveEditRole() {
        // For example, a MEMBER role, or any call made before fetchGroup has set myself, gives
        // false.
        return myself != null && (myself.role == GroupUser.Role.CREATOR || myself.role == GroupUser.Role.ADMIN);
    }

    @Subscribe
    public void onSyncChange(SyncChangeEvent event) {
        // Nothing is handled before fetchGroup has set an id, for events without a folder, or
        // after destruction.
        if (syncGroupId == null || event.folderID == null || isDestroyed()) {
            return;
        }
        // Member folders are keyed by group id in itemKey; a member folder of another group is
        // dropped here and never reaches the group checks below.
        if (event.folderID.folderType == SyncFolderType.GROUP_USERS) {
            if (syncGroupId.equals(event.folderID.itemKey)) {
                onMemberUpdate();
            }
            return;
        }
        if (event.folderID.objectType != SyncObjectType.GROUP || event.changeSet == null) {
            return;
        }
        // If the change set already holds the full group object it is used directly, with no extra
        // fetch.
        SyncObject changed = event.changeSet.getObjects().get(syncGroupId);
        if (changed instanceof UMSGroup) {
            group = (UMSGroup) changed;
            onGroupUpdate(group);
            return;
        }
        if (event.changeSet.changes != null) {
            // Otherwise a bare change entry for this id triggers one refetch; the return stops a
            // second fetch for the same event.
            for (SyncChange change : event.changeSet.changes) {
                if (syncGroupId.equals(change.objectId)) {
                    fetchGroup(syncGroupId);
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onMemberChange(GroupMemberChangeEvent event) {
        // This handler does not filter by group, so every GroupMemberChangeEvent reaches
        // onMemberUpdate.
        onMemberUpdate();
    }

    @Subscribe
    public void onMemberInvite(GroupUserInviteEvent event) {
        onMemberUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed screen whose fields are no longer
        // in use.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
