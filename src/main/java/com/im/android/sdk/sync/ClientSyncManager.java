/*
 * Keeps a local copy of sync folders in step with a server reached through the SyncDelegate: each
 * folder's change log, its items and the objects those items point to sit in three stores and are
 * read back through promises. A folder with no recorded change is first checked out, and the
 * checkout replaces its stored change and items. Later sync calls ask the delegate for changes
 * after the stored version. apply records those changes one after another, fills any version gaps
 * from the server, then updates items and objects by operation and tells the listener. Reads use
 * the local stores first and go to the delegate only for missing ranges or objects, saving
 * whatever comes back. Message reads can merge read-status and burn read-person data into message
 * attributes, and syncConvList checks out a user's conversation list, then syncs every
 * conversation folder that is newer on the server.
 */
package com.im.android.sdk.sync;

import com.bean.core.UMSException;
import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.DelegateSyncObject;
import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.Logger;

import app.call.Transform;
import app.promise.AsyncExecutor;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.PipeFunction;
import app.promise.Promise;
import app.promise.ResponseCallback;
import app.promise.ThreadedExecutor;
import app.sync.SyncChange;
import app.sync.SyncChangeSet;
import app.sync.SyncCheckout;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;
import app.util.ObjectArrayUtils;
import app.lib.core.common.collect.util.sets.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Implements SyncManager over the three injected stores and the delegate. All public reads return
 * promises; local store reads are submitted to promiseManager, and server calls go through
 * delegate.
 */
public class ClientSyncManager implements SyncManager {
    /**
     * Staleness window for cached objects: 30000, in the same units as SyncChange.createTime and
     * SyncObject.getUpdateTime. An object counts as stale when the change time is more than this
     * much later than its update time.
     */
    private static final int LOCAL_CACHE_EXPIRES = 30 * 1000;

    /**
     * syncChangeListener is not set here; until registerSyncListener is called, every notify
     * method does nothing.
     */
    public ClientSyncManager(ClientSyncChangeStore clientSyncChangeStore, ClientSyncItemStore syncFolderItemStore,
                             ClientSyncObjectStoreProvider clientSyncObjectStoreProvider, SyncDelegate delegate) {
        this.clientSyncChangeStore = clientSyncChangeStore;
        this.syncFolderItemStore = syncFolderItemStore;
        this.clientSyncObjectStoreProvider = clientSyncObjectStoreProvider;
        this.delegate = delegate;
    }

    /**
     * Per-folder change log. save returns the change record the store ends up holding, or null
     * when the folder has no local state yet.
     */
    public ClientSyncChangeStore clientSyncChangeStore;
    /**
     * Per-folder item store. checkout init replaces a folder's items, and fetch and apply add to
     * or mark items in it.
     */
    public ClientSyncItemStore syncFolderItemStore;
    /**
     * Object store keyed by object type and id. It is shared by every folder of the same object
     * type.
     */
    public ClientSyncObjectStoreProvider clientSyncObjectStoreProvider;
    public SyncDelegate delegate;
    /**
     * Receives change, checkout and conversation-sync start/end events. Every notify method checks
     * it for null.
     */
    public ClientSyncListener syncChangeListener;

    /**
     * Runs every local store read. The promise it returns settles with whatever the Callable
     * returns or throws.
     */
    public AsyncExecutor promiseManager = new ThreadedExecutor();

    /**
     * Records one change in the folder's change log and resolves to a version, or to -1 when the
     * change could not be stored. apply treats a result equal to change.version as "newly stored,
     * go on and apply it".
     */
    private UMSPromise<Integer> saveChange(final SyncObjectKey folderKey,
                                           final SyncChange change) {
        Logger.trace("###SyncManager### save change [%s] to folder[%s]", change, folderKey);
        // The store's answer decides which of the three paths below runs: no local state, a
        // version gap, or already up to date.
        SyncChange latest = clientSyncChangeStore.save(folderKey, change);
        // A null result means the folder was never checked out. Checkout fills the change store
        // through doCheckout's done callback, and then the save is tried once more.
        if (latest == null) {
            UMSPromise<SyncCheckout> r = doCheckout(folderKey);
            return r.map(new Transform<SyncCheckout, Integer>() {
                @Override
                public Integer apply(SyncCheckout input) throws Exception {
                    // after checkout and saved all change/item to local db
                    SyncChange saved = clientSyncChangeStore.save(folderKey, change);
                    if (saved == null) {
                        Logger.error("###SyncManager### checkout before save change fail.");
                        return -1;
                    } else {
                        return saved.version;
                    }
                }
            });
        }

        // Gap case: for example, if the local latest is 5 and the incoming change is 8, the server
        // is asked for changes from 5 to 8. Those are applied first, so that 6 and 7 are in place
        // before 8 is saved.
        if (latest.version < change.version) {
            //server side multiple others change, sync server side change first
            UMSPromise<SyncChangeSet> syncPromise = delegate.getChanges(folderKey, latest.version,
                    change.version, folderKey.folderType.defaultWithObject());
            UMSPromise<Integer> applyPromise = syncPromise.map(new Transform<SyncChangeSet, Integer>() {
                @Override
                public Integer apply(SyncChangeSet input) throws Exception {
                    // Blocks on the nested apply, which calls saveChange again for each
                    // intermediate change. The outer chain therefore continues only after the gap
                    // has been recorded.
                    return ClientSyncManager.this.apply(input).get();
                }
            });
            return applyPromise.map(new Transform<Integer, Integer>() {
                @Override
                public Integer apply(Integer input) throws Exception {
                    // Retries the save once the gap is filled. A resulting version below
                    // change.version means the gap did not close, and the result is -1.
                    SyncChange lastChange = clientSyncChangeStore.save(folderKey, change);
                    if (lastChange != null && lastChange.version >= change.version) {
                        // A version above change.version means the store already held a newer
                        // change. That version is still returned, and since it is not equal to
                        // change.version, apply will not run applyChange again.
                        if (lastChange.version > change.version) {
                            Logger.debug("###SyncManager### change has bean saved, change:%s, result:%s",
                                    change.toJSONString(), lastChange);
                        }
                        return lastChange.version;
                    }
                    Logger.warn("###SyncManager### save change fail, change:%s, result:%s",
                            change.toJSONString(), lastChange);
                    return -1;
                }
            });
        } else {
            // The store already held this version or a later one, so nothing is fetched. The
            // stored version is returned.
            return Promise.resolved(latest.version);
        }
    }

    /**
     * Fills item.object for items that arrive without one: first from the local object store, then
     * by fetching the rest from the delegate in one batch. The item array is resolved in place,
     * whether the fetch succeeds or fails.
     */
    private UMSPromise<SyncItem[]> itemWithObject(final SyncObjectKey folderKey,
                                                  UMSPromise<SyncItem[]> syncItemPromise) {
        PipeFunction<SyncItem[], SyncItem[]> missItemPipe = new PipeFunction<SyncItem[], SyncItem[]>() {
            @Override
            public UMSPromise<SyncItem[]> pipeDone(final SyncItem[] items) {
                final Promise<SyncItem[]> promise = new Promise<>();
                // A null item array passes through as null, with no lookups.
                if (items != null) {
                    final Map<String, SyncItem> missObjectItems = new HashMap<>();
                    for (SyncItem item : items) {
                        if (item != null && item.object == null) {
                            SyncObject object = clientSyncObjectStoreProvider.get(folderKey.objectType,
                                    item.objectId);
                            // Only live items with no cached object are fetched. A deleted item
                            // with no cached object keeps a null object through the else branch.
                            if (object == null && !item.isDelete()) {
                                // Keyed by object id, so each fetched object can be matched back
                                // to its item. Two items with the same object id keep only the
                                // later one here.
                                missObjectItems.put(item.objectId, item);
                            } else {
                                item.object = object;
                            }
                        }
                    }
                    if (!missObjectItems.isEmpty()) {
                        UMSPromise<SyncObject[]> mapPromise = delegate.fetchObject(folderKey.objectType,
                                missObjectItems.keySet());
                        mapPromise.done(new DoneCallback<SyncObject[]>() {
                            @Override
                            public void onDone(SyncObject[] result) {
                                for (SyncObject object : result) {
                                    doSaveObject(object);
                                    // The server returns SyncObject wrappers. The item gets the
                                    // inner object from getObject, while the wrapper itself goes
                                    // to the store.
                                    missObjectItems.get(object.getObjectID()).object = object.getObject();
                                }
                            }
                        }).always(new ResponseCallback<SyncObject[]>() {
                            @Override
                            public void onResponse(UMSPromise.State state, SyncObject[] result, Throwable reject) {
                                promise.resolve(items);
                            }
                        });
                    } else {
                        promise.resolve(items);
                    }
                } else {
                    promise.resolve(null);
                }
                return promise;
            }
        };
        return syncItemPromise.pipe(missItemPipe);
    }

    /**
     * Single place where objects are written to the object store. The array overload delegates
     * here for each element.
     */
    private void doSaveObject(final SyncObject object) {
        clientSyncObjectStoreProvider.saveOrUpdate(object);
    }

    /**
     * Applies one stored change to the item and object stores according to its operation. It
     * returns a promise that settles once any object the change needs is resolved, and null for an
     * operation it does not handle.
     */
    private UMSPromise<Void> applyChange(final SyncObjectKey folderKey,
                                         SyncChange change,
                                         final Map<String, SyncObject> partObjects) {
        Logger.trace("###SyncManager### apply change with operation:%s, for change:%s",
                change.operation, change.toJSONString());

        UMSPromise<SyncObject> objectUMSPromise = null;
        switch (change.operation) {
            //apply change and save
            case ADD_ITEM:
                // A new item is built from the change's item id, object id and arguments, and
                // saved before the object is looked up.
                SyncItem newSyncItem = new SyncItem(change.itemId, change.objectId);
                newSyncItem.setAttributes(change.arguments);
                syncFolderItemStore.save(folderKey, newSyncItem);
                // partObjects are the objects that came with the change set. When one is present
                // it is stored directly, with no fetch.
                SyncObject newObject = partObjects.get(change.objectId);
                if (newObject != null) {
                    clientSyncObjectStoreProvider.saveOrUpdate(newObject);
                    objectUMSPromise = Promise.resolved(newObject);
                } else {
                    objectUMSPromise = fetchObject(folderKey.objectType, change.objectId);
                }
                break;
            //fetch new object and replace the old item
            case UPDATE:
                SyncObject updateObject = partObjects.get(change.objectId);
                if (updateObject != null) {
                    clientSyncObjectStoreProvider.saveOrUpdate(updateObject);
                    objectUMSPromise = Promise.resolved(updateObject);
                } else {
                    // With no bundled object, an update always goes to the server: checkUpdate is
                    // true, so the cached copy is bypassed whatever its age.
                    objectUMSPromise = fetchObject(folderKey.objectType, change.objectId, true, change.createTime);
                }
                break;
            //udpate the attributes
            case UPDATE_ITEM:
                // Only the item's attributes change. The object is fetched through the normal
                // cache-first path.
                syncFolderItemStore.updateItem(folderKey, change.objectId, change.arguments);
                objectUMSPromise = fetchObject(folderKey.objectType, change.objectId);
                break;
            //clear the delete flag
            case UN_DELETE_ITEM:
                syncFolderItemStore.unDeleteItem(folderKey, change.objectId, null);
                objectUMSPromise = fetchObject(folderKey.objectType, change.objectId);
                Logger.warn("###SyncManager### unknown operation:%s, for change:%s", change.operation,
                        change.toJSONString());
                break;
            //fetch new object and replace the old item, and mark the item delete
            case DELETE:
                // The item is only marked deleted. Its object is still fetched and kept, unlike
                // DELETE_ITEM below.
                syncFolderItemStore.deleteItem(folderKey, change.objectId, null);
                objectUMSPromise = fetchObject(folderKey.objectType, change.objectId);
                break;
            //mark it delete and remove the local object
            case DELETE_ITEM:
                // Nothing has to be fetched, so an already-resolved null promise is used. The item
                // is marked deleted and its object is removed from the object store.
                objectUMSPromise = Promise.resolved(null);
                syncFolderItemStore.deleteItem(folderKey, change.objectId, null);
                clientSyncObjectStoreProvider.delete(folderKey.objectType, change.objectId);
                break;
            default:
                Logger.warn("###SyncManager### unknown operation:%s, for change:%s", change.operation,
                        change.toJSONString());
                break;
        }
        // The object value is dropped. Callers only need to know when the change has finished.
        if (objectUMSPromise != null) {
            return objectUMSPromise.map(new Transform<SyncObject, Void>() {
                @Override
                public Void apply(SyncObject input) throws Exception {
                    //do nothing
                    return null;
                }
            });
        }
        // Reached only for the default branch. apply then never counts this change down, so the
        // listener is not notified for that set.
        return null;
    }

    /**
     * Looks up the cached object and checks it against the change's create time. For example, with
     * a create time of 100000 and an update time of 60000 the gap is 40000, which is above 30000,
     * so the object needs an update.
     */
    private boolean checkNeedUpdate(SyncObjectType type, SyncChange change) {
        SyncObject object = clientSyncObjectStoreProvider.get(type, change.objectId);
        return object == null || (change.createTime - object.getUpdateTime()) > LOCAL_CACHE_EXPIRES;
    }

    /**
     * Same staleness test, but the object is supplied and the time is given directly. A null
     * object always counts as needing an update.
     */
    private boolean checkNeedUpdate(SyncObjectType type,  long changeTime,SyncObject object) {
        return object == null || (changeTime - object.getUpdateTime()) > LOCAL_CACHE_EXPIRES;
    }

    /**
     * Seeds a folder from a checkout: the latest change becomes the folder's version, the items
     * replace the stored list, and each item's object is saved. Both latestChange and items must
     * be non-null.
     */
    private boolean init(final SyncObjectKey folderKey, final SyncChange latestChange,
                         SyncItem[] items) {
        Logger.trace("###SyncManager### init:%s, with change:%s, items:%s",
                folderKey, latestChange.version, items.length);
        clientSyncChangeStore.init(folderKey, latestChange);
        syncFolderItemStore.init(folderKey, items);
        for (SyncItem item : items) {
            clientSyncObjectStoreProvider.saveOrUpdate(item.object);
        }
        return true;
    }

    /**
     * Asks the delegate for a checkout of the folder using its type's default limit, and stores
     * the result through init. The caller gets the delegate's promise unchanged.
     */
    private UMSPromise<SyncCheckout> doCheckout(final SyncObjectKey folderKey) {
        Logger.trace("###SyncManager### checkout " + folderKey.toString());

        UMSPromise<SyncCheckout> result = delegate.checkout(folderKey, folderKey.folderType.defaultCheckoutLimit());
        // init runs in a done callback, so a failed checkout changes no local state. A null result
        // is skipped.
        result.done(new DoneCallback<SyncCheckout>() {
            @Override
            public void onDone(SyncCheckout result) {
                if (result != null) {
                    Logger.trace("###SyncManager### checkOut [%s] with result: latest change [%s] and items [%s]",
                            folderKey, result.latestChange, result.items.length);
                    init(folderKey, result.latestChange, result.items);
                }
            }
        });
        return result;
    }

    /**
     * Saves and applies every change in the set, strictly one after another. It returns the
     * promise for the last change's saveChange. An empty set resolves at once to the folder's
     * stored latest version.
     */
    @Override
    public UMSPromise<Integer> apply(final SyncChangeSet changeSet) {
        //apply change set to item list
        Logger.trace("###SyncManager### apply changeSet: %s", changeSet);
        // One-slot array so the anonymous callbacks can read and replace the tail of the promise
        // chain.
        final UMSPromise[] latestApplyPromise = new UMSPromise[1];
        if (changeSet.changes.isEmpty()) {
            return Promise.resolved(clientSyncChangeStore.getLatestVersion(changeSet.folderKey));
        }
        // Used only as a countdown of applied changes, never awaited. notifyChange fires when the
        // count reaches zero.
        final CountDownLatch countDownLatch = new CountDownLatch(changeSet.changes.size());
        for (final SyncChange change : changeSet.changes) {
            UMSPromise<Integer> result;
            // The first change is saved directly. Each later change waits for its predecessor's
            // promise to settle, so version gaps are filled in order.
            if (latestApplyPromise[0] == null) {
                result = saveChange(changeSet.folderKey, change);
            } else {
                result = latestApplyPromise[0].map(new Transform<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer input) throws Exception {
                        return saveChange(changeSet.folderKey, change).get();
                    }
                });
            }
            latestApplyPromise[0] = result;
            latestApplyPromise[0].done(new DoneCallback<Integer>() {
                @Override
                public void onDone(Integer input) {
                    // Only a change whose own version was newly stored is applied. A result of -1,
                    // or a different version, leaves that change uncounted, and then no
                    // notification is sent for the set.
                    if (input >= 0 && input == change.version) {
                        UMSPromise<Void> clientSyncObjectPromise = applyChange(changeSet.folderKey,
                                change, changeSet.getObjects());
                        if (clientSyncObjectPromise != null) {
                            clientSyncObjectPromise.done(new DoneCallback<Void>() {
                                @Override
                                public void onDone(Void v) {
                                    // The latch reaches zero only if every change in the set was
                                    // stored and applied. With three changes, the third successful
                                    // applyChange triggers notifyChange once.
                                    countDownLatch.countDown();
                                    if (countDownLatch.getCount() == 0) {
                                        notifyChange(changeSet);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
        // Settles with the last change's saveChange result. Object fetches started by applyChange
        // may still be running.
        return latestApplyPromise[0];
    }

    /**
     * Returns the items strictly between startID and endID. It reads the local store first and
     * calls the server only when the local range is empty or has gaps. Slots the server also lacks
     * stay null.
     */
    @Override
    public UMSPromise<SyncItem[]> fetch(final SyncObjectKey folderKey,
                                        final int startID,
                                        final int endID,
                                        final boolean withObject) {
        // Values below -1 are raised to -1. With startID -1 the range starts at item id 0.
        final int finalStartID = startID < -1 ? -1 : startID;
        // The local read covers the same exclusive range, for example ids 11 to 14 for startID 10
        // and endID 15.
        UMSPromise<SyncItem[]> syncItemPromise = fetchFromLocal(folderKey, finalStartID, endID);
        // Decides among three cases by comparing the local count to the expected count, endID -
        // start - 1. For 10 and 15 that is 4.
        UMSPromise<SyncItem[]> compareItemsPromise = syncItemPromise.pipe(new PipeFunction<SyncItem[], SyncItem[]>() {
            @Override
            public UMSPromise<SyncItem[]> pipeDone(final SyncItem[] items) {
                //check if all items is exists
                final int shouldSize = (endID - finalStartID) - 1;
                // Nothing local: the whole range comes from the delegate. Each returned item is
                // saved before the objects are unwrapped for the caller.
                if ((items == null || items.length == 0)) {
                    UMSPromise<SyncItem[]> mapPromise = delegate.fetch(folderKey, finalStartID, endID, withObject);
                    mapPromise.done(new DoneCallback<SyncItem[]>() {
                        @Override
                        public void onDone(SyncItem[] result) {
                            for (SyncItem item : result) {
                                saveItem(folderKey, item);
                            }
                        }
                    });
                    // Delegate items hold SyncObject wrappers. The caller gets the inner objects,
                    // after the wrapped form has been saved by the done callback above.
                    return mapPromise.map(new Transform<SyncItem[], SyncItem[]>() {
                        @Override
                        public SyncItem[] apply(SyncItem[] input) throws Exception {
                            if (input != null) {
                                for (SyncItem item : input) {
                                    item.object = item.object.getObject();
                                }
                            }
                            return input;
                        }
                    });
                } else if (items.length == shouldSize) {
                    // Every expected id is present locally, so no server call is made.
                    return Promise.resolved(items);
                } else {
                    // Builds a position-indexed list in which local items keep their place and
                    // gaps hold null. Local items must be sorted by itemId for the gap detection
                    // to line up.
                    final List<SyncItem> fullResult = new ArrayList<>(shouldSize);
                    List<Integer> notExistsItemIDArray = new ArrayList<>();
                    // Walks ids start+1 to endID-1 alongside the local array. For local items 11
                    // and 13 in the range 11 to 14, it yields [item11, null, item13], and 12 and
                    // 14 are noted as missing.
                    int existsItemIndex = 0;
                    for (int i = finalStartID + 1; i < endID; i++) {
                        if (existsItemIndex < items.length) {
                            SyncItem existsItem = items[existsItemIndex];
                            // Advances i past each id below the next local item, leaving a null
                            // slot for each. The for loop's own increment then moves past the item
                            // that was just added.
                            while (existsItem.itemId > i) {
                                //will add null, not found on local.
                                fullResult.add(null);
                                notExistsItemIDArray.add(i++);
                            }
                            //add exists item
                            fullResult.add(existsItem);
                            existsItemIndex++;
                        } else {
                            notExistsItemIDArray.add(i);
                        }
                    }

                    // Refetches the whole range from the server rather than only the missing ids.
                    // Every returned item is saved locally.
                    UMSPromise<SyncItem[]> mapPromise = delegate.fetch(folderKey, startID, endID, withObject);
                    mapPromise.done(new DoneCallback<SyncItem[]>() {
                        @Override
                        public void onDone(SyncItem[] result) {
                            for (SyncItem item : result) {
                                saveItem(folderKey, item);
                            }
                        }
                    });
                    // Merges server items into fullResult by position. Server data overwrites the
                    // local entry at the same slot.
                    return mapPromise.map(new Transform<SyncItem[], SyncItem[]>() {
                        @Override
                        public SyncItem[] apply(SyncItem[] input) throws Exception {
                            for (SyncItem item : input) {
                                item.object = item.object.getObject();
                                // Tail gaps get their slot only when the server has the item.
                                int index = item.itemId - finalStartID - 1;
                                // The list is padded with nulls up to the item's slot. For
                                // example, with start 10 and item 14 the index is 3, so a list of
                                // size 3 grows to 4 before the set.
                                while (fullResult.size() <= index) {
                                    fullResult.add(null);
                                }
                                fullResult.set(index, item);
                            }
                            // Slots the server did not return stay null. Trailing ids the server
                            // lacks add no slots, so the array can be shorter than the expected
                            // count.
                            return fullResult.toArray(new SyncItem[fullResult.size()]);
                        }
                    });
                }
            }
        });
        // With withObject set, missing objects are filled after the range has been assembled.
        return withObject ? itemWithObject(folderKey, compareItemsPromise) : compareItemsPromise;
    }

    /**
     * Reads the folder's items from startID onward from the local store only. There is no checkout
     * and no server fallback.
     */
    @Override
    public UMSPromise<SyncItem[]> fetch(final SyncObjectKey folderKey, final int startID, boolean withObject) {
        UMSPromise<SyncItem[]> syncItemPromise = fetchTailFromLocal(folderKey, startID);
        return withObject ? itemWithObject(folderKey, syncItemPromise) : syncItemPromise;
    }

    /**
     * Reads every stored item of the folder, with no checkout and no server call.
     */
    @Override
    public UMSPromise<SyncItem[]> fetchLocal(final SyncObjectKey folderKey, boolean withObject) {
        UMSPromise<SyncItem[]> syncItemPromise = fetchFromLocal(folderKey);
        if (withObject) {
            return itemWithObject(folderKey, syncItemPromise);
        }
        return syncItemPromise;
    }

    /**
     * Stores an item and, when it carries one, its object in the object store. Callers unwrap the
     * object only after this save.
     */
    private void saveItem(final SyncObjectKey folderKey, SyncItem item) {
        syncFolderItemStore.save(folderKey, item);
        SyncObject object = item.object;
        if (object != null) {
            doSaveObject(object);
        }
    }

    /**
     * Makes sure the folder has been checked out, then returns up to limit items from the local
     * tail.
     */
    @Override
    public UMSPromise<SyncItem[]> fetchTail(final SyncObjectKey folderKey, final int limit, boolean withObject) {
        // The local read waits on this, so a first-time folder is filled by checkout before its
        // tail is read.
        UMSPromise<Void> checkoutPromise = doCheckFolder(folderKey);
        UMSPromise<SyncItem[]> syncItemPromise = checkoutPromise.pipe(new PipeFunction<Void, SyncItem[]>() {
            @Override
            public UMSPromise<SyncItem[]> pipeDone(Void input) {
                return fetchFromLocal(folderKey, limit);
            }
        });
        return withObject ? itemWithObject(folderKey, syncItemPromise) : syncItemPromise;
    }

    /**
     * Same checkout-then-read as fetchTail, but returns every stored item of the folder.
     */
    @Override
    public UMSPromise<SyncItem[]> fetch(final SyncObjectKey folderKey,
                                        boolean withObject) {
        UMSPromise<Void> checkoutPromise = doCheckFolder(folderKey);
        UMSPromise<SyncItem[]> syncItemPromise = checkoutPromise.pipe(new PipeFunction<Void, SyncItem[]>() {
            @Override
            public UMSPromise<SyncItem[]> pipeDone(Void input) {
                return fetchFromLocal(folderKey);
            }
        });
        return withObject ? itemWithObject(folderKey, syncItemPromise) : syncItemPromise;
    }

    /**
     * Resolves once the folder has a stored latest change, running a checkout first when it has
     * none. A failed checkout rejects the returned promise.
     */
    private UMSPromise<Void> doCheckFolder(SyncObjectKey folderKey) {
        SyncChange latestChange = clientSyncChangeStore.getLatestChange(folderKey);
        if (latestChange == null) {
            UMSPromise<SyncCheckout> promise = doCheckout(folderKey);
            return promise.map(new Transform<SyncCheckout, Void>() {
                @Override
                public Void apply(SyncCheckout input) throws Exception {
                    return null;
                }
            });
        } else {
            return Promise.resolved(null);
        }
    }

    /**
     * Range fetch for message folders that adds read status and burn read-persons to each
     * message's attributes. Each updated message is written back to the object store.
     */
    public UMSPromise<SyncItem[]> fetchMessage(final SyncObjectKey folderID, final int startId, final int endId, boolean withObject) {
        UMSPromise<SyncItem[]> promise = fetch(folderID, startId, endId, withObject);
        promise = promise.pipe(new PipeFunction<SyncItem[], SyncItem[]>() {
            @Override
            public UMSPromise<SyncItem[]> pipeDone(final SyncItem[] input) {
                // For an empty or null range the pipe returns null instead of a promise.
                if (ObjectArrayUtils.isEmptyArray(input)) {
                    return null;
                }
                //check each read and if has been read
                boolean allRead = true;
                // Only successfully sent messages whose read attribute is false count as unread.
                // One such message is enough to request the read list.
                for (SyncItem item : input) {
                    UMSMessage message = (UMSMessage) item.object;
                    if (message != null && message.getStatus() == UMSMessage.Status.MSG_STATUS_SUCCESS) {
                        if (!message.getAttributes().getValueAsBoolean("read", false)) {
                            allRead = false;
                            break;
                        }
                    }
                }
                if (!allRead) {
                    //fill in the read status, then the read persons
                    UMSPromise<UMSJSONArray> readListPromise = delegate.getReadList(folderID, startId, endId);
                    // Each read-list entry is matched to a message by messageId. Its fields are
                    // merged into the message attributes, and the message is saved as a
                    // DelegateSyncObject.
                    UMSPromise<SyncItem[]> readInfoPromise = readListPromise.pipe(new PipeFunction<UMSJSONArray, SyncItem[]>() {
                        @Override
                        public UMSPromise<SyncItem[]> pipeDone(UMSJSONArray readList) {
                            if (readList == null) {
                                return Promise.resolved(input);
                            }
                            for (int i = 0; i < readList.size(); i++) {
                                UMSJSONObject readEntry = readList.getJSONObject(i);
                                String messageId = readEntry.getString("messageId");
                                for (SyncItem item : input) {
                                    UMSMessage message = (UMSMessage) item.object;
                                    // The inner loop stops at the first match, so each entry
                                    // updates at most one message.
                                    if (message != null && message.getObjectID().equals(messageId)) {
                                        message.appendAttributes(readEntry);
                                        item.object = message;
                                        DelegateSyncObject dso = new DelegateSyncObject(SyncObjectType.MESSAGE, message.toJSONObject());
                                        clientSyncObjectStoreProvider.saveOrUpdate(dso);
                                        break;
                                    }
                                }
                            }
                            return Promise.resolved(input);
                        }
                    });
                    // Chains burn read-person lookup after the read merge. On this path the return
                    // here ends the method, and the code below runs only when all messages were
                    // read.
                    return readInfoPromise.pipe(new PipeFunction<SyncItem[], SyncItem[]>() {
                        @Override
                        public UMSPromise<SyncItem[]> pipeDone(final SyncItem[] items) {
                            if (items == null) {
                                return Promise.resolved(input);
                            }
                            // Collects comma-joined ids of messages whose burnTime attribute is
                            // above 0, for a single getBurnList call.
                            StringBuilder messageIds = new StringBuilder();
                            boolean find = false;
                            for (SyncItem item : items) {
                                UMSMessage message = (UMSMessage) item.object;
                                if (message != null) {
                                    if (message.getAttributes().getValueAsInt("burnTime", 0) > 0) {
                                        messageIds.append(message.getObjectID()).append(",");
                                        find = true;
                                    }
                                }
                            }
                            if (find) {
                                // Drops the trailing comma. For example, "a,b," becomes "a,b".
                                UMSPromise<UMSJSONObject> readPersonsPromise = delegate.getBurnList(messageIds.deleteCharAt(messageIds.length() - 1).toString());
                                return readPersonsPromise.map(new Transform<UMSJSONObject, SyncItem[]>() {
                                    @Override
                                    public SyncItem[] apply(UMSJSONObject input1) throws Exception {
                                        // The response maps each message id to its array of read
                                        // persons. That array is appended under readPersons, and
                                        // the message is saved.
                                        Set<String> keys = input1.keySet();
                                        for (String messageId : keys) {
                                            UMSJSONArray readPersons = input1.getJSONArray(messageId);
                                            for (SyncItem item : items) {
                                                UMSMessage message = (UMSMessage) item.object;
                                                if (message != null) {
                                                    if (message.getObjectID().equals(messageId)) {
                                                        message.getAttributes().append("readPersons", readPersons);
                                                        item.object = message;
                                                        DelegateSyncObject dso = new DelegateSyncObject(SyncObjectType.MESSAGE, message.toJSONObject());
                                                        clientSyncObjectStoreProvider.saveOrUpdate(dso);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        return items;
                                    }
                                });
                            } else {
                                return Promise.resolved(items);
                            }
                        }
                    });
                }
                //fill in the read persons
                final StringBuilder messageIds = new StringBuilder();
                // When every message was already read, only burn read-persons are filled, using
                // the same steps as above.
                boolean find = false;
                for (SyncItem item : input) {
                    UMSMessage message = (UMSMessage) item.object;
                    if (message != null) {
                        if (message.getAttributes().getValueAsInt("burnTime", 0) > 0) {
                            messageIds.append(message.getObjectID()).append(",");
                            find = true;
                        }
                    }
                }
                if (find) {
                    UMSPromise<UMSJSONObject> readPersonsPromise = delegate.getBurnList(messageIds.deleteCharAt(messageIds.length() - 1).toString());
                    return readPersonsPromise.map(new Transform<UMSJSONObject, SyncItem[]>() {
                        @Override
                        public SyncItem[] apply(UMSJSONObject input1) throws Exception {
                            Set<String> keys = input1.keySet();
                            for (String messageId : keys) {
                                UMSJSONArray readPersons = input1.getJSONArray(messageId);
                                for (SyncItem item : input) {
                                    UMSMessage message = (UMSMessage) item.object;
                                    if (message != null) {
                                        if (message.getObjectID().equals(messageId)) {
                                            message.getAttributes().append("readPersons", readPersons);
                                            item.object = message;
                                            DelegateSyncObject dso = new DelegateSyncObject(SyncObjectType.MESSAGE, message.toJSONObject());
                                            clientSyncObjectStoreProvider.saveOrUpdate(dso);
                                            break;
                                        }
                                    }
                                }
                            }
                            return input;
                        }
                    });
                } else {
                    // No message has a burn time, so the items are returned unchanged.
                    return Promise.resolved(input);
                }
            }
        });
        return promise;
    }

    /**
     * Tail fetch for message folders. It optionally merges read status and burn read-persons into
     * message attributes and saves the updated messages.
     */
    public UMSPromise<SyncItem[]> fetchMessageTail(final SyncObjectKey folderID, final int limit,
                                                   boolean withObject, boolean additionalInfoAtReadInfo, boolean additionalInfoAtBurnInfo) {

        UMSPromise<SyncItem[]> promise = fetchTail(folderID, limit, withObject);
        // the pipes below update the items in place; the tail promise itself is returned
        if (additionalInfoAtReadInfo) {
            promise.pipe(new PipeFunction<SyncItem[], SyncItem[]>() {
                @Override
                public UMSPromise<SyncItem[]> pipeDone(final SyncItem[] input) {
                    if (ObjectArrayUtils.isEmptyArray(input)) {
                        return null;
                    }

                    //check each read and if has been read
                    boolean allRead = true;
                    // These become exclusive bounds for getReadList. For example, if the first
                    // unread item is 20 and the last item is 25, the request is (19, 26), which
                    // covers 20 to 25.
                    int messageId = -1;
                    int latestMessageId = -1;
                    for (SyncItem item : input) {
                        UMSMessage message = (UMSMessage) item.object;
                        if (message != null && message.getStatus() == UMSMessage.Status.MSG_STATUS_SUCCESS) {
                            if (!message.getAttributes().getValueAsBoolean("read", false)) {
                                allRead = false;
                                messageId = message.getItemID() - 1;
                                // Taken from the last element of the tail, so the array is
                                // expected in ascending itemId order.
                                latestMessageId = input[input.length - 1].itemId + 1;
                                break;
                            }
                        }
                    }
                    //fill in the read status
                    if (!allRead) {
                        UMSPromise<UMSJSONArray> readListPromise = delegate.getReadList(folderID, messageId, latestMessageId);
                        return readListPromise.pipe(new PipeFunction<UMSJSONArray, SyncItem[]>() {
                            @Override
                            public UMSPromise<SyncItem[]> pipeDone(UMSJSONArray readList) {
                                if (readList == null) {
                                    return Promise.resolved(input);
                                }
                                // Merges each read-list entry into the matching message and saves
                                // it, the same way fetchMessage does.
                                for (int i = 0; i < readList.size(); i++) {
                                    UMSJSONObject readEntry = readList.getJSONObject(i);
                                    String messageId = readEntry.getString("messageId");
                                    for (SyncItem item : input) {
                                        UMSMessage message = (UMSMessage) item.object;
                                        if (message != null && message.getObjectID().equals(messageId)) {
                                            message.appendAttributes(readEntry);
                                            item.object = message;
                                            DelegateSyncObject dso = new DelegateSyncObject(SyncObjectType.MESSAGE, message.toJSONObject());
                                            clientSyncObjectStoreProvider.saveOrUpdate(dso);
                                            break;
                                        }
                                    }
                                }
                                return Promise.resolved(input);
                            }
                        });
                    } else {
                        return Promise.resolved(input);
                    }
                }
            });
        }

        if (additionalInfoAtBurnInfo) {
            promise.pipe(new PipeFunction<SyncItem[], SyncItem[]>() {
                @Override
                public UMSPromise<SyncItem[]> pipeDone(final SyncItem[] items) {

                    // The burn pipe runs straight off the tail promise, so it does not wait for
                    // the read-status merge above.
                    if (items == null) {
                        return Promise.resolved(null);
                    }
                    //fill in the read persons
                    StringBuilder messageIds = new StringBuilder();
                    boolean find = false;
                    for (SyncItem item : items) {
                        UMSMessage message = (UMSMessage) item.object;
                        if (message != null) {
                            if (message.getAttributes().getValueAsInt("burnTime", 0) > 0) {
                                messageIds.append(message.getObjectID()).append(",");
                                find = true;
                            }
                        }
                    }

                    if (find) {
                        // One request covers every burn message in the tail. The trailing comma is
                        // removed first.
                        UMSPromise<UMSJSONObject> readPersonsPromise = delegate.getBurnList(messageIds.deleteCharAt(messageIds.length() - 1).toString());
                        return readPersonsPromise.map(new Transform<UMSJSONObject, SyncItem[]>() {
                            @Override
                            public SyncItem[] apply(UMSJSONObject input1) throws Exception {
                                // Appends each id's read persons to the matching message and saves
                                // it. Ids with no matching message are ignored.
                                Set<String> keys = input1.keySet();
                                for (String messageId : keys) {
                                    UMSJSONArray readPersons = input1.getJSONArray(messageId);
                                    for (SyncItem item : items) {
                                        UMSMessage message = (UMSMessage) item.object;
                                        if (message != null) {
                                            if (message.getObjectID().equals(messageId)) {
                                                message.getAttributes().append("readPersons", readPersons);
                                                item.object = message;
                                                DelegateSyncObject dso = new DelegateSyncObject(SyncObjectType.MESSAGE, message.toJSONObject());
                                                clientSyncObjectStoreProvider.saveOrUpdate(dso);
                                                break;
                                            }
                                        }
                                    }
                                }
                                return items;
                            }
                        });
                    } else {
                        return Promise.resolved(items);
                    }

                }
            });
        }

        return promise;
    }

    /**
     * Ensures the folder is checked out, then reads only the listed item ids from the local store.
     */
    @Override
    public UMSPromise<SyncItem[]> fetch(final SyncObjectKey folderKey, final List<Integer> itemIds,
                                        boolean withObject) {
        UMSPromise<Void> resultPromise = doCheckFolder(folderKey);
        UMSPromise<SyncItem[]> syncItemPromise = resultPromise.pipe(new PipeFunction<Void, SyncItem[]>() {
            @Override
            public UMSPromise<SyncItem[]> pipeDone(Void input) {
                return fetchFromLocal(folderKey, itemIds);
            }
        });
        return withObject ? itemWithObject(folderKey, syncItemPromise) : syncItemPromise;
    }

    /**
     * Cache-first single object lookup. With changeTime 0, any non-negative update time gives a
     * negative gap, so only a missing object triggers a server fetch.
     */
    @Override
    public UMSPromise<SyncObject> fetchObject(final SyncObjectType type,
                                              String objectID) {
        return fetchObject(type, objectID, false, 0l);
    }

    /**
     * Resolves one object from the local store, or from the delegate when it is missing, when
     * checkUpdate forces it, or when it is stale compared with changeTime.
     */
    private UMSPromise<SyncObject> fetchObject(final SyncObjectType type,
                                               final String objectID,
                                               final boolean checkUpdate,
                                               final long changeTime) {
        UMSPromise<SyncObject[]> objectPromise = fetchObjectFromLocal(type, new String[]{objectID});
        return objectPromise.pipe(new PipeFunction<SyncObject[], SyncObject>() {
            @Override
            public UMSPromise<SyncObject> pipeDone(SyncObject[] input) {
                // Any one of four conditions leads to the server: no local array, an empty array,
                // a forced update, or a null or stale first entry.
                if (input == null || input.length <= 0 || checkUpdate || checkNeedUpdate(type, changeTime, input[0])) {
                    // The delegate takes a set of ids, so the single id is wrapped in one.
                    HashSet<String> objectIDSet = CollectionUtils.newHashSetWithSize(1);
                    Collections.addAll(objectIDSet, objectID);
                    UMSPromise<SyncObject[]> resultPromise = delegate.fetchObject(type, objectIDSet);
                    resultPromise.done(new DoneCallback<SyncObject[]>() {
                        @Override
                        public void onDone(SyncObject[] result) {
                            // The fetched wrappers are saved before the mapped value reaches the
                            // caller.
                            doSaveObject(result);
                        }
                    });
                    return resultPromise.map(new Transform<SyncObject[], SyncObject>() {
                        @Override
                        public SyncObject apply(SyncObject[] input) throws Exception {
                            // Unwraps the first returned object. A null or empty response resolves
                            // to null.
                            return input != null && input.length > 0 ? input[0].getObject() : null;
                        }
                    });
                } else {
                    return Promise.resolved(input[0]);
                }
            }
        });
    }

    /**
     * Null and empty arrays are ignored. Otherwise each element is saved on its own.
     */
    private void doSaveObject(SyncObject[] result) {
        if (result != null && result.length != 0) {
            for (SyncObject object : result) {
                doSaveObject(object);
            }
        }
    }

    /**
     * Cache-first batch lookup. It resolves to objects in the same order as objectIDs, with null
     * for ids neither the store nor the server has. A null or empty id array resolves to null.
     */
    @Override
    public UMSPromise<SyncObject[]> fetchObject(final SyncObjectType type,
                                                final String[] objectIDs) {
        if (objectIDs == null || objectIDs.length == 0) {
            return Promise.resolved(null);
        }
        final UMSPromise<SyncObject[]> promise = fetchObjectFromLocal(type, objectIDs);
        return promise.pipe(new PipeFunction<SyncObject[], SyncObject[]>() {
            @Override
            public UMSPromise<SyncObject[]> pipeDone(SyncObject[] input) {
                // The local result counts as complete only when it has at least as many entries as
                // were requested. Otherwise the missing ids are fetched.
                if (input == null || input.length < objectIDs.length) {
                    // Starts from every requested id and removes those found locally. For [a, b,
                    // c] with only b cached, {a, c} is sent to the delegate.
                    Set<String> fetchObjectIDSet = new HashSet<>();
                    fetchObjectIDSet.addAll(Arrays.asList(objectIDs));

                    if (input != null) {
                        for (SyncObject object : input) {
                            fetchObjectIDSet.remove(object.getObjectID());
                        }
                    }

                    // LinkedHashMap keeps the request order. Prefilling with null keeps a slot for
                    // every id, so the result reads a, b, c even when only b is resolved.
                    final Map<String, Object> result = new LinkedHashMap<>();
                    for (String objectID : objectIDs) {
                        result.put(objectID, null);
                    }
                    // Local hits fill their slots first. Null entries from the store are skipped.
                    for (SyncObject object : input != null ? input : new SyncObject[0]) {
                        if (object != null) {
                            result.put(object.getObjectID(), object);
                        }
                    }

                    UMSPromise<SyncObject[]> objectResult = delegate.fetchObject(type, fetchObjectIDSet);
                    objectResult.done(new DoneCallback<SyncObject[]>() {
                        @Override
                        public void onDone(SyncObject[] result) {
                            doSaveObject(result);
                        }
                    });
                    // Server objects overwrite their slots with the unwrapped object. Ids the
                    // server did not return stay null.
                    return objectResult.map(new Transform<SyncObject[], SyncObject[]>() {
                        @Override
                        public SyncObject[] apply(SyncObject[] input) throws Exception {
                            if (input != null) {
                                for (SyncObject object : input) {
                                    if (object != null) {
                                        result.put(object.getObjectID(), object.getObject());
                                    }
                                }
                            }
                            // Repeated ids share one map key, so the array has one entry per
                            // distinct id.
                            return result.values().toArray(new SyncObject[0]);
                        }
                    });
                } else {
                    // Enough local entries were found, so the store's array is returned as it is,
                    // in the store's order.
                    return Promise.resolved(input);
                }
            }
        });
    }

    /**
     * Every local read helper below follows the same pattern: one store call wrapped in a Callable
     * and submitted to promiseManager.
     */
    private UMSPromise<SyncObject[]> fetchObjectFromLocal(final SyncObjectType type, final String[] objectIDs) {
        return promiseManager.submit(new Callable<SyncObject[]>() {
            @Override
            public SyncObject[] call() throws Exception {
                return clientSyncObjectStoreProvider.getMulti(type, objectIDs);
            }
        });
    }

    private UMSPromise<SyncItem[]> fetchFromLocal(final SyncObjectKey folderKey) {
        return promiseManager.submit(new Callable<SyncItem[]>() {
            @Override
            public SyncItem[] call() throws Exception {
                return syncFolderItemStore.getFolderItems(folderKey);
            }
        });
    }

    /**
     * Here limit is passed to the store's tail read. The store decides which items count as the
     * last ones.
     */
    private UMSPromise<SyncItem[]> fetchFromLocal(final SyncObjectKey folderKey, final int limit) {
        return promiseManager.submit(new Callable<SyncItem[]>() {
            @Override
            public SyncItem[] call() throws Exception {
                return syncFolderItemStore.tail(folderKey, limit);
            }
        });
    }

    /**
     * Returns stored items from startID onward, as the store defines that range.
     */
    private UMSPromise<SyncItem[]> fetchTailFromLocal(final SyncObjectKey folderKey, final int startID) {
        return promiseManager.submit(new Callable<SyncItem[]>() {
            @Override
            public SyncItem[] call() throws Exception {
                return syncFolderItemStore.getFolderItems(folderKey, startID);
            }
        });
    }

    /**
     * Both bounds are passed straight to the store. fetch relies on this returning ids strictly
     * between them, in ascending order.
     */
    private UMSPromise<SyncItem[]> fetchFromLocal(final SyncObjectKey folderKey, final int startID, final int endID) {
        return promiseManager.submit(new Callable<SyncItem[]>() {
            @Override
            public SyncItem[] call() throws Exception {
                return syncFolderItemStore.getFolderItems(folderKey, startID, endID);
            }
        });
    }

    /**
     * Returns only the items whose ids are in the list.
     */
    @SuppressWarnings("unchecked")
    private UMSPromise<SyncItem[]> fetchFromLocal(final SyncObjectKey folderKey, final List<Integer> itemIds) {
        return promiseManager.submit(new Callable<SyncItem[]>() {
            @Override
            public SyncItem[] call() throws Exception {
                return syncFolderItemStore.getFolderItems(folderKey, itemIds);
            }
        });
    }

    @Override
    public SyncChange getLatestChange(SyncObjectKey folderKey) {
        return clientSyncChangeStore.getLatestChange(folderKey);
    }

    @Override
    public long getLatestVersion(SyncObjectKey folderKey) {
        return clientSyncChangeStore.getLatestVersion(folderKey);
    }

    @Override
    public SyncItem getLatestItem(SyncObjectKey folderKey) {
        return syncFolderItemStore.getLatestItem(folderKey);
    }

    /**
     * Passes through to the item store, with no checkout and no server call.
     */
    @Override
    public boolean expireMessagesBefore(int itemId) {
        return syncFolderItemStore.expireMessageBefore(itemId);
    }

    /**
     * Sends the whole applied set with its folder key. apply calls this once all of a set's
     * changes have been applied.
     */
    private void notifyChange(SyncChangeSet changeSet) {
        if (syncChangeListener != null) {
            syncChangeListener.onChange(changeSet.folderKey, changeSet);
        }
    }

    private void notifyCheckout(SyncObjectKey folderKey) {
        if (syncChangeListener != null) {
            syncChangeListener.onCheckout(folderKey);
        }
    }

    private void notifyConvSyncStart() {

        if (syncChangeListener != null) {
            syncChangeListener.onConvSyncStart();
        }
    }

    private void notifyConvSyncEnd() {
        if (syncChangeListener != null) {
            syncChangeListener.onConvSyncEnd();
        }
    }

    /**
     * Brings one folder up to date. A folder without local state is checked out and reported
     * through onCheckout. Otherwise the changes after the stored version are fetched and applied.
     */
    @Override
    public UMSPromise<Void> sync(final SyncObjectKey notSyncObjectKey) {
        Logger.trace("###SyncManager### sync " + notSyncObjectKey.toString());

        SyncChange latestChange = clientSyncChangeStore.getLatestChange(notSyncObjectKey);
        // if local store is empty, run checkout to initialize the local store first
        if (latestChange == null) {
            // A checkout seeds the folder at the server's latest version, so no change set has to
            // be fetched.
            UMSPromise<SyncCheckout> promise = doCheckout(notSyncObjectKey);
            return promise.map(new Transform<SyncCheckout, Void>() {
                @Override
                public Void apply(SyncCheckout input) throws Exception {
                    notifyCheckout(notSyncObjectKey);
                    return null;
                }
            });
        }
        // Settled by hand, because success and the recovery path finish at different points.
        final Promise<Void> resultPromise = new Promise<Void>();
        //fetch really changeSet from server
        UMSPromise<SyncChangeSet> changeSetPromise = delegate.getChanges(notSyncObjectKey, latestChange.version,
                notSyncObjectKey.folderType.defaultWithObject());
        // Resolves as soon as apply has been started, without waiting for the applies to finish.
        changeSetPromise.done(new DoneCallback<SyncChangeSet>() {
            @Override
            public void onDone(final SyncChangeSet changeSet) {
                apply(changeSet);
                resultPromise.resolve(null);
            }
        });
        changeSetPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                // A UMSException with code 4001 is handled by dropping the folder's stored items
                // and checking out again. Any other failure rejects the result unchanged.
                if (e != null && e instanceof UMSException && ((UMSException) e).getCode() == 4001) {
                    Logger.warn("###SyncManager### sync get code LOCAL_CACHE_EXPIRES, do clear and check : %s",
                            notSyncObjectKey);
                    // Only the item store is cleared here. The new checkout then replaces the
                    // change log and items through init.
                    syncFolderItemStore.clear(notSyncObjectKey);
                    UMSPromise<SyncCheckout> checkoutPromise = doCheckout(notSyncObjectKey);
                    // The outcome of the re-checkout decides the sync result. A rejection is
                    // passed on to the caller.
                    checkoutPromise.always(new ResponseCallback<SyncCheckout>() {
                        @Override
                        public void onResponse(UMSPromise.State state, SyncCheckout result, Throwable reject) {
                            if (reject != null) {
                                resultPromise.reject(reject);
                            } else {
                                resultPromise.resolve(null);
                            }
                        }
                    });
                } else {
                    resultPromise.reject(e);
                }
            }
        });
        return resultPromise;
    }

    @Override
    public void syncConvList(String userId) {
        syncConvList(userId, false);
    }

    /**
     * Checks out a user's conversation list and reads the local copy. Each conversation whose
     * server latestChangeVersion is ahead of the local one, or that is missing locally, is then
     * synced. When needSyncingState is set, start and end events bracket the run.
     */
    public UMSPromise<SyncCheckout> syncConvList(final String userId, final boolean needSyncingState) {
        if (needSyncingState) {
            this.notifyConvSyncStart();
        }
        final SyncObjectKey folderKey = SyncObjectKey.ofConvList(userId);
        // The checkout and the local read start together. The comparison runs once the local read
        // is done and the checkout then completes.
        final UMSPromise<SyncCheckout> checkoutConvlist = doCheckout(folderKey);
        // The local list is read here, before the checkout's done callback runs init, so it holds
        // the state from before this checkout.
        UMSPromise<SyncItem[]> fetchLocalConvFolders = fetchFromLocal(folderKey);
        fetchLocalConvFolders.done(new DoneCallback<SyncItem[]>() {

            @Override
            public void onDone(final SyncItem[] oldSyncItems) {
                checkoutConvlist.done(new DoneCallback<SyncCheckout>() {
                    // Number of conversation syncs in flight. Each increment is matched by one
                    // decrement in checkSyncEnd.
                    public int parallell_control = 0;

                    // Items not yet finished. It reaches zero when every checked-out item has gone
                    // through checkSyncEnd.
                    public int remain;

                    @Override
                    public void onDone(SyncCheckout result) {
                        // A null result or a null item array ends the run at once, sending only
                        // the end event.
                        if (result != null && result.items != null) {
                            notifyCheckout(folderKey);
                            final SyncItem[] syncItems = result.items;
                            remain = syncItems.length;
                            // An empty list ends at once, because checkSyncEnd is never called.
                            if (remain == 0 && needSyncingState) {
                                notifyConvSyncEnd();
                            }
                            for (SyncItem syncItem : syncItems) {
                                // Deleted conversations are counted as done without a sync. The
                                // increment and the decrement in checkSyncEnd cancel out.
                                if (syncItem.isDelete()) {
                                    parallell_control++;
                                    checkSyncEnd();
                                    continue;
                                }
                                boolean found = false;
                                if (oldSyncItems != null) {
                                    for (SyncItem oldSyncItem : oldSyncItems) {
                                        // Local items are matched by itemId. A missing
                                        // latestChangeVersion attribute reads as -1, so any server
                                        // version of 0 or more counts as newer.
                                        if (syncItem.itemId == oldSyncItem.itemId) {
                                            int latestChangeVersion = syncItem.attributes.getValueAsInt("latestChangeVersion", -1);
                                            int oldLatestChangeVersion = oldSyncItem.attributes.getValueAsInt("latestChangeVersion", -1);
                                            // Syncs only when the server is ahead. For example,
                                            // version 12 on the server against 9 locally triggers
                                            // a sync, while 9 against 9 just counts the item as
                                            // done.
                                            if (latestChangeVersion > oldLatestChangeVersion) {

                                                // With more than 5 syncs in flight, the loop pauses
                                                // for 200 ms on the thread running this callback
                                                // before starting another. It waits once, not until
                                                // the count drops.
                                                if (parallell_control > 5) {
                                                    try {
                                                        Thread.sleep(200);
                                                    } catch (InterruptedException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                parallell_control++;

                                                Logger.trace("###SyncManager### conv folder %s is not up to date : %s : %s", syncItem.objectId, oldLatestChangeVersion, latestChangeVersion);
                                                // The conversation's folder key is parsed from the
                                                // item's object id. always counts the item done
                                                // whether that sync succeeds or fails.
                                                sync(SyncObjectKey.parse(syncItem.objectId)).always(new ResponseCallback<Void>() {
                                                    @Override
                                                    public void onResponse(UMSPromise.State state, Void result, Throwable reject) {
                                                        checkSyncEnd();
                                                    }
                                                });
                                            } else {
                                                parallell_control++;
                                                checkSyncEnd();
                                            }
                                            // Stops searching after the first local match, so a
                                            // repeated itemId on the local side is never compared
                                            // twice.
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                                //if oldSyncItem is null or item is not found, do sync
                                if (!found) {
                                    // A conversation with no local item, or any item when the
                                    // local read returned null, is synced in full after the same
                                    // throttle check.
                                    if (parallell_control > 5) {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    parallell_control++;
                                    Logger.trace("###SyncManager### conv folder %s is not exist local", syncItem.objectId);
                                    sync(SyncObjectKey.parse(syncItem.objectId)).always(new ResponseCallback<Void>() {
                                        @Override
                                        public void onResponse(UMSPromise.State state, Void result, Throwable reject) {
                                            checkSyncEnd();
                                        }
                                    });
                                }
                            }
                        } else {
                            if (needSyncingState) {
                                notifyConvSyncEnd();
                            }
                        }
                    }

                    // Called once per checked-out item. remain never drops below zero, and the end
                    // event fires when the last item finishes.
                    private void checkSyncEnd() {
                        if (remain > 0) {
                            remain--;
                        }
                        if (remain == 0) {
                            if (needSyncingState) {
                                notifyConvSyncEnd();

                            }
                        }
                        // Runs after the end check, freeing one slot of the in-flight count.
                        parallell_control--;
                    }
                }).fail(new FailCallback() {
                    // A failed checkout still closes a started sync state.
                    @Override
                    public void onFail(Throwable e) {
                        if (needSyncingState) {
                            notifyConvSyncEnd();
                        }
                    }
                });
            }
        }).fail(new FailCallback() {
            // A failed local read also sends the end event. The checkout callbacks are never
            // attached in that case.
            @Override
            public void onFail(Throwable e) {
                if (needSyncingState) {
                    notifyConvSyncEnd();
                }
            }
        });
        // Callers get the raw checkout promise, which settles before the per-conversation syncs
        // finish.
        return checkoutConvlist;
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time.
     */
    @Override
    public synchronized void registerSyncListener(ClientSyncListener listener) {
        this.syncChangeListener = listener;
    }

    @Override
    public void setDelegate(SyncDelegate delegate) {
        this.delegate = delegate;
    }

    public ClientSyncChangeStore getClientSyncChangeStore() {
        return clientSyncChangeStore;
    }

    public ClientSyncItemStore getSyncFolderItemStore() {
        return syncFolderItemStore;
    }

    public ClientSyncObjectStoreProvider getClientSyncObjectStoreProvider() {
        return clientSyncObjectStoreProvider;
    }
}
