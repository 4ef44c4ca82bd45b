/*
 * Backs the sync SDK's change store: init sets a folder's baseline, save extends it one version at
 * a time, and the getters read what SyncChangeDB holds. init must come first, because save refuses
 * any folder that has no baseline.
 */
package com.mirotix.android.wahoo.session.sync;

import com.im.android.sdk.sync.ClientSyncChangeStore;
import com.mirotix.android.wahoo.db.SyncChangeDB;

import app.sync.SyncChange;
import app.sync.SyncObjectKey;

/**
 * Keeps the latest change of each folder in {@link SyncChangeDB}; versions only move forward one
 * at a time.
 */
public class DefaultClientSyncChangeStore implements ClientSyncChangeStore {

    /**
     * A single instance is created eagerly and shared through getInstance.
     */
    public static DefaultClientSyncChangeStore ourInstance = new DefaultClientSyncChangeStore();

    public static DefaultClientSyncChangeStore getInstance() {
        return ourInstance;
    }

    /**
     * -1 when the folder has no stored change.
     */
    @Override
    public int getLatestVersion(SyncObjectKey id) {
        SyncChange latest = getLatestChange(id);
        return latest != null ? latest.version : -1;
    }

    @Override
    public SyncChange getLatestChange(SyncObjectKey id) {
        return SyncChangeDB.get(id);
    }

    /**
     * Stores the change only when it is the next version of the folder, and returns the latest
     * change after that: null when the folder has no baseline yet, the old latest when versions are
     * missing in between (or the change is already stored).
     */
    @Override
    public synchronized SyncChange save(SyncObjectKey id, SyncChange change) {
        SyncChange latest = getLatestChange(id);
        // There is no baseline yet, so the change is not stored; init has to run before changes
        // can be accepted.
        if (latest == null) {
            return null;
        }
        // With a stored version of 5, a change of version 6 is saved and returned. A change of
        // version 8 returns the old version 5 so the caller can see the gap, and so does a
        // repeated version 5. A failed DB write also returns the old latest.
        if (change.version == latest.version + 1 && SyncChangeDB.saveOrUpdate(id, change)) {
            return change;
        }
        return latest;
    }

    /**
     * Sets the folder's baseline from a checkout, whatever was stored before.
     */
    @Override
    public synchronized void init(SyncObjectKey id, SyncChange snapshot) {
        // init is synchronized as well, so a baseline cannot be replaced between save's read and
        // its write.
        SyncChangeDB.saveOrUpdate(id, snapshot);
    }
}
