/*
 * Contract for local per-folder item storage, keyed by SyncObjectKey. It covers seeding a folder
 * with items, saving single items, lookups by range, id list, item id or object id, and the latest
 * item. It also covers updating, deleting and undeleting by scid with a JSON payload, deleting by
 * item id, clearing a folder, taking head or tail items by count, and expiring messages by age in
 * seconds.
 */
package com.im.android.sdk.sync;

import com.bean.core.json.UMSJSONObject;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

import java.util.List;

public interface ClientSyncItemStore {

    void init(SyncObjectKey folderId, SyncItem[] items);

    boolean save(SyncObjectKey folderId, SyncItem item);



    SyncItem[] getFolderItems(SyncObjectKey folderId, int startId, int endId);

    SyncItem[] getFolderItems(SyncObjectKey folderId, int startId);

    SyncItem[] getFolderItems(SyncObjectKey folderId, List<Integer> itemIds);

    SyncItem[] getFolderItems(SyncObjectKey folderId);

    SyncItem getFolderItem(SyncObjectKey folderId, int itemId);

    SyncItem getFolderItem(SyncObjectKey folderId, String objId);

    SyncItem getLatestItem(SyncObjectKey folderId);

    SyncItem updateItem(SyncObjectKey key, String scid, UMSJSONObject json);

    SyncItem unDeleteItem(SyncObjectKey key, String scid, UMSJSONObject json);

    SyncItem deleteItem(SyncObjectKey key, String scid, UMSJSONObject json);

    SyncItem deleteItem(SyncObjectKey folderId, int itemId);

    void clear(SyncObjectKey folderId);

    SyncItem[] head(SyncObjectKey convId, int count);

    SyncItem[] tail(SyncObjectKey convId, int count);

    boolean expireMessageBefore(int expiredSeconds);
}
