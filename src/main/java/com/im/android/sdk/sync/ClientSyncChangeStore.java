/*
 * Interface for per-key sync change storage: latest version and change lookup, saving a change,
 * and seeding from a snapshot.
 */
package com.im.android.sdk.sync;

import app.sync.SyncChange;
import app.sync.SyncObjectKey;

public interface ClientSyncChangeStore {

    int getLatestVersion(SyncObjectKey id);

    SyncChange getLatestChange(SyncObjectKey id);

    SyncChange save(SyncObjectKey id, SyncChange change);

    void init(SyncObjectKey id, SyncChange snapshot);

}
