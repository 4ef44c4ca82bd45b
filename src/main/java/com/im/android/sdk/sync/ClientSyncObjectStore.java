/*
 * Contract for a per-type object store. supportType() is the key the provider files it under, and
 * supportUpdate() gates saveOrUpdate.
 */
package com.im.android.sdk.sync;

import com.bean.core.sync.SyncObjectType;

import app.sync.SyncObject;

import java.util.Map;
import java.util.Set;

public interface ClientSyncObjectStore<T extends SyncObject> {

    boolean supportUpdate();

    SyncObjectType supportType();

    T get(String id);

    Map<String, T> batchGet(Set<String> ids);

    T[] getMulti(String[] ids);

    boolean delete(String id);

    boolean saveOrUpdate(T obj);
}
