/*
 * Callbacks for a folder checkout, a change set for a key, and the start and end of conversation
 * sync.
 */
package com.im.android.sdk.sync;

import app.sync.SyncChangeSet;
import app.sync.SyncObjectKey;

public interface ClientSyncListener {

    void onCheckout(SyncObjectKey id);

    void onChange(SyncObjectKey id, SyncChangeSet changeSet);

    void onConvSyncStart();
    void onConvSyncEnd();
}
