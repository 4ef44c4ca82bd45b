/*
 * Routes each sync object operation to a per-type store held in a map keyed by SyncObjectType.
 * Stores are added through registerSyncObjectStore, which files each one under its own
 * supportType(), so a later store for the same type replaces the earlier one. A missing type is
 * handled differently by each method: delete returns false, saveOrUpdate of a null object returns
 * false, and the lookup methods throw IllegalStateException.
 */
package com.im.android.sdk.sync;

import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.Logger;

import app.sync.SyncObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ClientRegisterObjectStoreProvider implements ClientSyncObjectStoreProvider {

    /**
     * Public and mutable, so entries can also be put or removed directly, without the log line
     * that registerSyncObjectStore writes.
     */
    public Map<SyncObjectType, ClientSyncObjectStore> stores = new HashMap<>();

    @Override
    public Map<String, SyncObject> batchGet(SyncObjectType type, Set<String> ids) {
        ClientSyncObjectStore store = stores.get(type);
        if (store == null) {
            Logger.warn("sync_object_store: %s", "can not find SyncObjectStore by type:" + type.name());
            throw new IllegalStateException("can not find SyncObjectStore by type:" + type);
        }

        return store.batchGet(ids);
    }

    @Override
    public boolean delete(SyncObjectType type, String id) {
        ClientSyncObjectStore store = stores.get(type);
        // Short-circuits, so an unregistered type gives false rather than an exception, unlike
        // batchGet and getMulti.
        return store != null && store.delete(id);
    }

    @Override
    public SyncObject get(SyncObjectType type, String id) {
        // getObjectStore throws IllegalStateException for an unregistered type, so that case ends
        // in an exception rather than a null result; null comes back only when the store itself
        // finds nothing.
        ClientSyncObjectStore store = getObjectStore(type);
        if (store != null) {
            return store.get(id);
        }

        return null;
    }

    @Override
    public SyncObject[] getMulti(SyncObjectType type, String[] ids) {
        ClientSyncObjectStore store = stores.get(type);
        if (store == null) {
            Logger.warn("sync_object_store: %s", "can not find SyncObjectStore by type:" + type.name());
            throw new IllegalStateException("can not find SyncObjectStore by type:" + type);
        }

        return store.getMulti(ids);
    }

    @Override
    public ClientSyncObjectStore getObjectStore(SyncObjectType type) {
        ClientSyncObjectStore store = stores.get(type);
        if (store == null) {
            Logger.warn("sync_object_store: %s", "can not find SyncObjectStore by type:" + type.name());
            throw new IllegalStateException("can not find SyncObjectStore by type:" + type);
        }

        return store;
    }

    public void registerSyncObjectStore(ClientSyncObjectStore store) {
        Logger.info("sync_object_store: %s", "register SyncObjectStore by type:" + store.supportType().name() + "," + store.getClass().getName());
        stores.put(store.supportType(), store);
    }

    @Override
    public boolean saveOrUpdate(SyncObject obj) {
        if (obj != null) {
            ClientSyncObjectStore store = stores.get(obj.getObjectType());
            if (store == null) {
                throw new IllegalStateException("can not find SyncObjectStore by type:" + obj.getObjectType());
            }
            // A store whose supportUpdate() is false makes this return false without calling its
            // saveOrUpdate; ClientSyncFolderStore is such a store.
            return store.supportUpdate() && store.saveOrUpdate( obj);
        }

        return false;
    }

    @Override
    public boolean supportUpdate(SyncObjectType type) {
        // The map result is used directly, so an unregistered type throws NullPointerException
        // here rather than IllegalStateException.
        return stores.get(type).supportUpdate();
    }
}
