/*
 * Contract for dispatching object operations by SyncObjectType to a per-type
 * ClientSyncObjectStore. ClientRegisterObjectStoreProvider implements it with a map of registered
 * stores.
 */
package com.im.android.sdk.sync;

import com.bean.core.sync.SyncObjectType;

import app.sync.SyncObject;

import java.util.Map;
import java.util.Set;

public interface ClientSyncObjectStoreProvider {

    boolean supportUpdate(SyncObjectType type);

    SyncObject get(SyncObjectType type, String id);

    Map<String, SyncObject> batchGet(SyncObjectType type, Set<String> ids);

    SyncObject[] getMulti(SyncObjectType type, String[] ids);

    boolean delete(SyncObjectType type, String id);

    ClientSyncObjectStore getObjectStore(SyncObjectType type);

    boolean saveOrUpdate(SyncObject obj);
}
