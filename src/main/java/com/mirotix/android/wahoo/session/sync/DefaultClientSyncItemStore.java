/*
 * Implements the SDK's item store on top of SyncItemDB. init replaces a folder's items in one
 * transaction, and the getters read by range, id or position. The update, delete and undelete
 * paths all go through update, which loads the stored item, merges attributes into it and writes
 * it back. Those paths are synchronized on this singleton. Plain save, the reads and the clears
 * are not.
 */
package com.mirotix.android.wahoo.session.sync;

import com.activeandroid.ActiveAndroid;
import com.bean.core.json.UMSJSONObject;
import com.im.android.sdk.sync.ClientSyncItemStore;
import com.mirotix.android.wahoo.db.SyncItemDB;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

import java.util.List;

/**
 * The items of every folder, kept in {@link SyncItemDB}. Deleting an item by change only marks it
 * with the "deleted" attribute.
 */
public class DefaultClientSyncItemStore implements ClientSyncItemStore {

    public static DefaultClientSyncItemStore ourInstance = new DefaultClientSyncItemStore();

    public static DefaultClientSyncItemStore getInstance() {
        return ourInstance;
    }

    /**
     * Replaces the folder's items with a checkout's.
     */
    @Override
    public void init(SyncObjectKey folderId, SyncItem[] items) {
        // Clearing and refilling run as one transaction, so if any write throws, the folder keeps
        // its previous items and is never left half empty.
        ActiveAndroid.beginTransaction();
        try {
            SyncItemDB.clear(folderId);
            for (SyncItem item : items) {
                SyncItemDB.saveOrUpdate(folderId, item);
            }
            // This is reached only when every save returned normally; otherwise endTransaction in
            // the finally block rolls everything back.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public boolean save(SyncObjectKey folderId, SyncItem item) {
        // This writes the item as given, without the locking the update paths use.
        return SyncItemDB.saveOrUpdate(folderId, item);
    }

    @Override
    public SyncItem[] getFolderItems(SyncObjectKey folderId, int startId, int endId) {
        return SyncItemDB.getList(folderId, startId, endId);
    }

    @Override
    public SyncItem[] getFolderItems(SyncObjectKey folderId, int startId) {
        return SyncItemDB.getList(folderId, startId);
    }

    @Override
    public SyncItem[] getFolderItems(SyncObjectKey folderId, List<Integer> itemIds) {
        return SyncItemDB.getList(folderId, itemIds);
    }

    @Override
    public SyncItem[] getFolderItems(SyncObjectKey folderId) {
        // With no range given, the folder's tail list is returned.
        return SyncItemDB.getTailList(folderId);
    }

    @Override
    public SyncItem getFolderItem(SyncObjectKey folderId, int itemId) {
        return SyncItemDB.getByItemID(folderId, itemId);
    }

    @Override
    public SyncItem getFolderItem(SyncObjectKey folderId, String objId) {
        return SyncItemDB.getByObjectID(folderId, objId);
    }

    @Override
    public SyncItem getLatestItem(SyncObjectKey folderId) {
        return SyncItemDB.getLatest(folderId);
    }

    @Override
    public synchronized SyncItem updateItem(SyncObjectKey key, String scid, UMSJSONObject json) {
        // Passing null for deleted leaves the item's current "deleted" flag untouched.
        return update(key, getFolderItem(key, scid), json, null);
    }

    @Override
    public synchronized SyncItem unDeleteItem(SyncObjectKey key, String scid, UMSJSONObject json) {
        // Sets "deleted" to false, so an item that was only marked deleted shows again.
        return update(key, getFolderItem(key, scid), json, false);
    }

    @Override
    public synchronized SyncItem deleteItem(SyncObjectKey key, String scid, UMSJSONObject json) {
        return update(key, getFolderItem(key, scid), json, true);
    }

    @Override
    public synchronized SyncItem deleteItem(SyncObjectKey folderId, int itemId) {
        // Deleting by item id passes no attributes and only sets the mark.
        return update(folderId, getFolderItem(folderId, itemId), null, true);
    }

    /**
     * Merges the attributes into the stored item, and sets its "deleted" flag unless that is null;
     * null when the folder has no such item. Its callers are synchronized: changes of one item
     * applied on two threads would otherwise read the same item, and the later write would drop
     * the other's attributes.
     */
    private SyncItem update(SyncObjectKey key, SyncItem item, UMSJSONObject json, Boolean deleted) {
        if (item == null) {
            return null;
        }
        item.setAttributes(json);
        if (deleted != null) {
            item.setAttribute("deleted", deleted);
        }
        // The changed item is written back in place, under the same folder key.
        SyncItemDB.update(key, item);
        return item;
    }

    @Override
    public void clear(SyncObjectKey folderId) {
        SyncItemDB.clear(folderId);
    }

    @Override
    public SyncItem[] head(SyncObjectKey convId, int count) {
        return SyncItemDB.getHeadList(convId, count);
    }

    @Override
    public SyncItem[] tail(SyncObjectKey convId, int count) {
        return SyncItemDB.getTailList(convId, count);
    }

    @Override
    public boolean expireMessageBefore(int expiredSeconds) {
        return SyncItemDB.expireMessageBefore(expiredSeconds);
    }

    /**
     * Not part of the store interface; this removes the folder's items from SyncItemDB.
     */
    public void deleteFolder(SyncObjectKey folder) {
        SyncItemDB.deleteFolder(folder);
    }

    /**
     * Not part of the store interface; it is called directly on the singleton.
     */
    public void deleteAllMessage() {
        SyncItemDB.deleteAllMessage();
    }
}
