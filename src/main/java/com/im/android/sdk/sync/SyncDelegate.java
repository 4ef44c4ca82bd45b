/*
 * Contract for the server calls that sync needs: checkout of a folder, item fetch by id range or
 * id list, object fetch by type and ids, change sets from a start version with or without an end,
 * and burn and read lists. Every call returns a UMSPromise.
 */
package com.im.android.sdk.sync;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.sync.SyncObjectType;

import app.sync.SyncChangeSet;
import app.sync.SyncCheckout;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

import java.util.List;
import java.util.Set;

public interface SyncDelegate {

    /**
     * In ClientSyncDelegate the boolean is sent to the server as "withObject".
     */
    UMSPromise<SyncItem[]> fetch(SyncObjectKey folderId, int startId, int endId, boolean refresh);

    UMSPromise<SyncCheckout> checkout(SyncObjectKey folderId, int limit);

    UMSPromise<SyncItem[]> fetch(SyncObjectKey folderId, List<Integer> itemIds, boolean refresh);

    UMSPromise<SyncObject[]> fetchObject(SyncObjectType objectType, Set<String> objectIds);

    UMSPromise<UMSJSONObject> getBurnList(String convId);

    UMSPromise<SyncChangeSet> getChanges(SyncObjectKey key, int startVersion, int endVersion, boolean includeItem);

    UMSPromise<SyncChangeSet> getChanges(SyncObjectKey key, int startVersion, boolean refresh);

    UMSPromise<UMSJSONArray> getReadList(SyncObjectKey convId, int startId, int count);
}
