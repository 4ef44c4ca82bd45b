/*
 * Contract for the client-side sync coordinator. It is given a SyncDelegate for server calls and
 * ClientSyncListener instances for events. It serves folder items locally or from the server,
 * reports the latest version, item and change for a key, applies change sets, syncs the
 * conversation list from a version string, fetches objects, and expires old messages.
 */
package com.im.android.sdk.sync;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.sync.SyncObjectType;

import app.sync.SyncChange;
import app.sync.SyncChangeSet;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

import java.util.List;

public interface SyncManager {

    void setDelegate(SyncDelegate delegate);

    void registerSyncListener(ClientSyncListener listener);

    UMSPromise<SyncItem[]> fetchLocal(SyncObjectKey key, boolean ascending);

    UMSPromise<SyncItem[]> fetch(SyncObjectKey key, int startId, boolean ascending);

    UMSPromise<SyncItem[]> fetch(SyncObjectKey key, boolean ascending);

    UMSPromise<SyncItem[]> fetch(SyncObjectKey key, int startId, int endId, boolean refresh);

    UMSPromise<SyncItem[]> fetch(SyncObjectKey folderId, List<Integer> itemIds, boolean refresh);

    /**
     * Returns long, while ClientSyncChangeStore reports the latest version as an int.
     */
    long getLatestVersion(SyncObjectKey id);

    SyncItem getLatestItem(SyncObjectKey key);

    SyncChange getLatestChange(SyncObjectKey key);

    UMSPromise<Integer> apply(SyncChangeSet changeSet);

    void syncConvList(String lversion);

    UMSPromise<SyncItem[]> fetchTail(SyncObjectKey convId, int count, boolean ascending);

    /**
     * There are single-id and array forms; SyncDelegate.fetchObject itself takes a Set of ids.
     */
    UMSPromise<SyncObject> fetchObject(SyncObjectType objectType, String objectId);

    UMSPromise<SyncObject[]> fetchObject(SyncObjectType objectType, String[] objectIds);

    boolean expireMessagesBefore(int expiredSeconds);

    UMSPromise<Void> sync(SyncObjectKey folderId);
}
