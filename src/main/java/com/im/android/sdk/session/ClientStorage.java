/*
 * Contract for a client's local storage: it hands out the sync item, change and object stores, the
 * storage folder and a slice file listener, plus a clear operation.
 */
package com.im.android.sdk.session;

import com.im.android.sdk.sync.ClientSyncChangeStore;
import com.im.android.sdk.sync.ClientSyncItemStore;
import com.im.android.sdk.sync.ClientSyncObjectStoreProvider;

import app.slice.SliceFileListener;

import java.io.File;

/**
 * client storage for sync data and files
 */
public interface ClientStorage {

    void clear();

    ClientSyncItemStore getSyncItemStore();

    ClientSyncChangeStore getSyncChangeStore();

    ClientSyncObjectStoreProvider getSyncObjectStoreProvider();

    File getStorageFolder();

    SliceFileListener getSliceFileFactory();
}
