/*
 * Static facade over the SDK's client sync manager. Each method looks the manager up through the
 * SDK singleton and forwards to it, to its folder item store or to its object store, so callers
 * need not check for a missing SDK. Without a manager, the fetch wrappers return a promise already
 * rejected with syncException, getObject and getGroupUsers resolve with null, and local lookups
 * return null or false. getContact and getGroup cast the result of getObject. getGroupUser chains
 * a group lookup, a member lookup in the group's GROUP_USERS folder and a server fallback for each
 * into one promise.
 */
package com.mirotix.android.wahoo.utils;

import android.util.Pair;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.sync.ClientSyncItemStore;
import com.im.android.sdk.sync.ClientSyncManager;
import com.im.android.sdk.sync.ClientSyncObjectStoreProvider;
import com.im.android.sdk.sync.SyncManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.session.sync.DefaultClientSyncItemStore;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.PipeFunction;
import app.promise.PipePromise;
import app.promise.Promise;
import app.call.Transform;
import app.sync.SyncObjectKey;
import app.sync.SyncItem;
import app.sync.SyncObject;

public class SyncUtils {

    /**
     * One instance is reused for every rejection made here when no sync manager exists, so each
     * such caller receives the same Throwable object.
     */
    public static Throwable syncException = new RuntimeException("sync error");

    /**
     * Resolves with the USER object from getObject cast to UMSUser. When there is no manager,
     * getObject resolves with null and the cast passes null through.
     */
    public static UMSPromise<UMSUser> getContact(String uid) {
        // The raw cast to Promise reaches pipe; if the manager's promise is not a Promise
        // instance, a ClassCastException is thrown here.
        return ((Promise) getObject(SyncObjectType.USER, uid))
                .pipe(new Transform<SyncObject, UMSUser>() {
                    @Override
                    public UMSUser apply(SyncObject syncObject) throws Exception {
                        return (UMSUser) syncObject;
                    }
                });
    }

    /**
     * Returns null until the SDK singleton exists; every other method here relies on that null to
     * choose its fallback.
     */
    public static ClientSyncManager getSyncManager() {
        GroukSdk groukSdk = GroukSdk.getInstance();

        if (groukSdk != null) {
            return groukSdk.getSyncManager();
        }

        return null;
    }

    public static UMSPromise<SyncItem[]> fetchLocal(SyncObjectKey key, boolean reaction) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetchLocal(key, reaction);
        }
        // The promise is rejected immediately, so done callbacks never run and fail callbacks
        // receive syncException.
        return Promise.failed(syncException);
    }

    public static UMSPromise<SyncItem[]> fetch(SyncObjectKey key, boolean reaction) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetch(key, reaction);
        }
        return Promise.failed(syncException);
    }

    /**
     * groupId, limit and reaction are forwarded unchanged; without a manager the promise is
     * rejected with syncException.
     */
    public static UMSPromise<SyncItem[]> fetchMessage(SyncObjectKey key, int groupId, int limit, boolean reaction) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetchMessage(key, groupId, limit, reaction);
        }
        return Promise.failed(syncException);
    }

    /**
     * Forwards to the manager's fetchMessageTail, keeping sequence and the three flags in the same
     * order.
     */
    public static UMSPromise<SyncItem[]> fetchMessageTrail(SyncObjectKey key, int sequence, boolean field, boolean inclusive,
                                                           boolean mark) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetchMessageTail(key, sequence, field, inclusive, mark);
        }

        return Promise.failed(syncException);
    }

    /**
     * Same fallback as the other fetch wrappers; only the manager overload chosen differs by
     * argument list.
     */
    public static UMSPromise<SyncItem[]> fetch(SyncObjectKey key, int groupId, boolean field) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetch(key, groupId, field);
        }

        return Promise.failed(syncException);
    }

    public static UMSPromise<SyncItem[]> fetch(SyncObjectKey key, int groupId, int limit, boolean field) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetch(key, groupId, limit, field);
        }

        return Promise.failed(syncException);
    }

    public static UMSPromise<SyncItem[]> fetchTail(SyncObjectKey key, int sequence, boolean field) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetchTail(key, sequence, field);
        }


        return Promise.failed(syncException);
    }

    public static UMSPromise<SyncObject> fetchObject(SyncObjectType type, String id) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetchObject(type, id);
        }

        return Promise.failed(syncException);
    }

    public static UMSPromise<SyncObject[]> fetchObject(SyncObjectType type, String[] ids) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            return manager.fetchObject(type, ids);
        }

        return Promise.failed(syncException);
    }

    /**
     * Reads the manager's object store directly, with no promise. It returns null both when
     * nothing is stored and when the manager or provider is missing, so callers cannot tell these
     * cases apart.
     */
    public static SyncObject fetchObjectLocal(SyncObjectType type, String id) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            ClientSyncObjectStoreProvider provider = manager.getClientSyncObjectStoreProvider();

            if (provider != null) {
                return provider.get(type, id);
            }
        }

        return null;
    }

    /**
     * Returns false when the manager or provider is missing, otherwise whatever the provider's
     * delete reports.
     */
    public static boolean deleteObjectLocal(SyncObjectType type, String id) {
        ClientSyncManager manager = getSyncManager();

        if (manager != null) {
            ClientSyncObjectStoreProvider provider = manager.getClientSyncObjectStoreProvider();

            if (provider != null) {
                return provider.delete(type, id);
            }
        }

        return false;
    }

    /**
     * Resolves with a pair of the group and the user's membership record. The group comes from
     * fetchObject, or from showGroup when that yields null. The record comes from the local
     * GROUP_USERS folder of gid, or from showGroupUser when no item is stored. A failed record
     * lookup still resolves, using a NONMEMBER record built for currentUid rather than uid. The
     * promise resolves with null when there is no manager, no group or no item store, and rejects
     * only when the group lookup fails.
     */
    public static UMSPromise<Pair<UMSGroup, GroupUser>> getGroupUser(String gid, String uid) {
        // Created up front and returned synchronously; all later outcomes arrive through the
        // callbacks below.
        Promise<Pair<UMSGroup, GroupUser>> promise = new Promise<>();

        SyncManager manager = getSyncManager();

        if (manager != null) {
            UMSPromise<SyncObject> objectPromise = manager.fetchObject(SyncObjectType.GROUP, gid);
            // fall back to loading the group from the server when it is not cached locally
            Promise<UMSGroup> groupUMSPromise = new PipePromise<>((Promise) objectPromise,
                    new PipeFunction<SyncObject, UMSGroup>() {
                        @Override
                        public UMSPromise<UMSGroup> pipeDone(SyncObject result) {
                            // A found object is wrapped in an already resolved promise, so both
                            // branches hand PipePromise the same type.
                            if (result != null) {
                                return Promise.resolved((UMSGroup) result);
                            }

                            // showGroup's outcome becomes the group promise's outcome; if it
                            // fails, the failure reaches the fail callback registered below.
                            return GroukSdk.getInstance().showGroup(gid);
                        }
                    });

            groupUMSPromise.done(new DoneCallback<UMSGroup>() {
                @Override
                public void onDone(UMSGroup result) {
                    // The item store is read when the group arrives, not when the call starts.
                    final ClientSyncItemStore itemStore = getSyncFolderItemStore();

                    if (result == null || itemStore == null) {
                        promise.resolve(null);
                        return;
                    }

                    // Member entries are stored in the GROUP_USERS folder keyed by gid with USER
                    // objects, and uid is used as the item's sequence.
                    SyncItem item = itemStore.getFolderItem(new SyncObjectKey(SyncFolderType.GROUP_USERS, gid,
                            SyncObjectType.USER), uid);

                    UMSPromise<GroupUser> groupUserPromise;
                    if (item != null) {
                        GroupUser groupUser = new GroupUser(gid, item);
                        groupUserPromise = Promise.resolved(groupUser);
                    } else {
                        groupUserPromise = GroukSdk.getInstance().showGroupUser(gid, uid);
                    }

                    // Assumes both branches produce a Promise instance, since done and fail are
                    // registered on that type.
                    Promise<GroupUser> userPromise = (Promise<GroupUser>) groupUserPromise;
                    userPromise.done(new DoneCallback<GroupUser>() {
                        @Override
                        public void onDone(GroupUser groupUser) {
                            // result is the group resolved by the outer callback, so the pair
                            // always carries a non-null group.
                            promise.resolve(Pair.create(result, groupUser));
                        }
                    });
                    // a failed lookup is reported as a non-member
                    userPromise.fail(new FailCallback() {
                        @Override
                        public void onFail(Throwable e) {
                            promise.resolve(Pair.create(result, new GroupUser(gid, GroukSdk.getInstance().currentUid(),
                                    GroupUser.Role.NONMEMBER)));
                        }
                    });
                }
            });
            // Failures from fetchObject or showGroup reject the outer promise; member lookup
            // failures never do.
            groupUMSPromise.fail(new FailCallback() {
                @Override
                public void onFail(Throwable e) {
                    promise.reject(e);
                }
            });

        } else {
            // Without a manager the promise resolves with null rather than failing, unlike the
            // fetch wrappers.
            promise.resolve(null);
        }
        return promise;
    }

    /**
     * Fetches the whole GROUP_USERS folder for gid; field is forwarded as the second fetch
     * argument. Without a manager it resolves with null.
     */
    public static UMSPromise<SyncItem[]> getGroupUsers(String gid, boolean field) {
        ClientSyncManager syncManager = getSyncManager();

        if (syncManager != null) {
            return syncManager.fetch(
                    new SyncObjectKey(SyncFolderType.GROUP_USERS, gid, SyncObjectType.USER), field
            );
        }

        return Promise.resolved(null);

    }

    /**
     * Uses only the local object store. It returns null when the SDK, provider or cached user is
     * missing, and assumes the USER store holds UMSUser objects.
     */
    public static UMSUser getContactLocal(String uid) {
        UMSUser user = null;

        GroukSdk groukSdk = GroukSdk.getInstance();

        if (groukSdk != null) {
            ClientSyncObjectStoreProvider provider = getSyncObjectStoreProvider();

            if (provider != null) {
                SyncObject syncObject = provider.get(SyncObjectType.USER, uid);
                if (syncObject != null) {
                    user = (UMSUser) syncObject;
                }
            }
        }

        return user;
    }

    /**
     * The varargs uids reach the provider as one array. The result is null, not empty, when the
     * SDK or provider is missing.
     */
    public static SyncObject[] getContactsLocal(String... uids) {
        SyncObject[] syncObjects = null;
        GroukSdk groukSdk = GroukSdk.getInstance();
        if (groukSdk != null) {
            ClientSyncObjectStoreProvider provider = getSyncObjectStoreProvider();
            if (provider != null) {
                syncObjects = provider.getMulti(SyncObjectType.USER, uids);
            }
        }

        return syncObjects;
    }


    public static SyncItem getLatestItem(SyncObjectKey key) {
        SyncItem item = null;
        ClientSyncManager manager = getSyncManager();
        if (manager != null) {
            item = manager.getLatestItem(key);
        }

        return item;
    }


    /**
     * Reads one item by its sequence from the folder's local item store; returns null without a
     * manager.
     */
    public static SyncItem getFolderItem(SyncObjectKey key, String sequence) {
        SyncItem item = null;
        ClientSyncManager manager = getSyncManager();
        if (manager != null) {
            item = manager.getSyncFolderItemStore().getFolderItem(key, sequence);
        }

        return item;
    }

    /**
     * days is passed through unchanged. The result is false without a manager, otherwise the
     * manager's own result.
     */
    public static boolean expireAllMessageBefore(int days) {
        boolean result = false;
        ClientSyncManager manager = getSyncManager();
        if (manager != null) {
            result = manager.expireMessagesBefore(days);
        }
        return result;
    }

    public static UMSPromise<UMSGroup> getGroup(String gid) {

        UMSPromise<UMSGroup> promise = ((Promise) getObject(SyncObjectType.GROUP, gid))
                .pipe(new Transform<SyncObject, UMSGroup>() {
                    @Override
                    public UMSGroup apply(SyncObject syncObject) throws Exception {
                        return (UMSGroup) syncObject;
                    }
                });

        return promise;

    }

    /**
     * Resolves with null instead of failing without a manager, which lets getContact and getGroup
     * resolve with null as well.
     */
    public static UMSPromise<SyncObject> getObject(SyncObjectType type, String objectId) {
        SyncManager manager = getSyncManager();
        if (manager != null) {
            return manager.fetchObject(type, objectId);
        }
        return Promise.resolved(null);
    }


    public static ClientSyncItemStore getSyncFolderItemStore() {
        ClientSyncItemStore itemStore = null;
        ClientSyncManager syncManager = getSyncManager();
        if (syncManager != null) {
            itemStore = syncManager.getSyncFolderItemStore();
        }
        return itemStore;
    }

    public static ClientSyncObjectStoreProvider getSyncObjectStoreProvider() {
        ClientSyncObjectStoreProvider provider = null;
        ClientSyncManager syncManager = getSyncManager();
        if (syncManager != null) {
            provider = syncManager.getClientSyncObjectStoreProvider();
        }
        return provider;
    }

    /**
     * Does nothing when no manager exists.
     */
    public static void sync(SyncObjectKey key) {
        ClientSyncManager manager = getSyncManager();
        if (manager != null) {
            manager.sync(key);
        }
    }

    /**
     * Returns the store's updated item, or null when the manager or item store is missing.
     */
    public static SyncItem updateItem(SyncObjectKey key, String sequence, UMSJSONObject value) {
        SyncItem updated = null;
        ClientSyncManager manager = getSyncManager();
        if (manager != null) {
            ClientSyncItemStore itemStore = manager.getSyncFolderItemStore();
            if (itemStore != null) {
                updated = itemStore.updateItem(key, sequence, value);
            }
        }

        return updated;
    }

    /**
     * Only a DefaultClientSyncItemStore can delete folders; other store types, and a null store
     * (instanceof is false for null), are left untouched.
     */
    public static void deleteFolder(SyncObjectKey key) {
        ClientSyncManager syncManager = getSyncManager();

        if (syncManager != null) {
            ClientSyncItemStore itemStore = syncManager.getSyncFolderItemStore();

            if (itemStore instanceof DefaultClientSyncItemStore) {
                ((DefaultClientSyncItemStore) itemStore).deleteFolder(key);
            }
        }
    }

    /**
     * Same type check as deleteFolder, so message deletion happens only with the default item
     * store.
     */
    public static void deleteAllMessage() {
        ClientSyncManager syncManager = getSyncManager();

        if (syncManager != null) {
            ClientSyncItemStore itemStore = syncManager.getSyncFolderItemStore();

            if (itemStore instanceof DefaultClientSyncItemStore) {
                ((DefaultClientSyncItemStore) itemStore).deleteAllMessage();
            }
        }
    }

}
