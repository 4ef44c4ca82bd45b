/*
 * Adapts SyncObjectDB to the SDK's object store for one SyncObjectType, which is fixed per
 * instance by the constructor. get and delete pass this type along with the id. getMulti builds on
 * batchGet and restores the caller's order.
 */
package com.mirotix.android.wahoo.session.sync;

import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.sync.ClientSyncObjectStore;
import com.mirotix.android.wahoo.db.SyncObjectDB;

import app.sync.SyncObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The objects of one type, kept in {@link SyncObjectDB} as the raw bytes they came in.
 */
public class DefaultClientSyncObjectStore implements ClientSyncObjectStore<SyncObject> {

    /**
     * The type this store reports through supportType and passes to get and delete.
     */
    public SyncObjectType type;

    public DefaultClientSyncObjectStore(SyncObjectType type) {
        this.type = type;
    }

    @Override
    public boolean supportUpdate() {
        // Reported to the SDK as true, so objects of this type can be updated in place through
        // saveOrUpdate.
        return true;
    }

    @Override
    public SyncObjectType supportType() {
        return type;
    }

    @Override
    public SyncObject get(String id) {
        return SyncObjectDB.get(type, id);
    }

    @Override
    public Map<String, SyncObject> batchGet(Set<String> ids) {
        return SyncObjectDB.batchGet(ids);
    }

    /**
     * Only the objects found, in the order of the ids; missing ids are left out.
     */
    @Override
    public SyncObject[] getMulti(String[] ids) {
        // The set removes duplicate ids from the lookup, but the loop walks the original array.
        // For ids {"a","b","a"} with "b" missing, the result is [A, A].
        Map<String, SyncObject> found = batchGet(new HashSet<>(Arrays.asList(ids)));
        List<SyncObject> list = new ArrayList<>();
        for (String id : ids) {
            SyncObject object = found.get(id);
            if (object != null) {
                list.add(object);
            }
        }
        // An empty array is returned when none of the ids are found.
        return list.toArray(new SyncObject[0]);
    }

    @Override
    public boolean delete(String id) {
        return SyncObjectDB.delete(type, id);
    }

    @Override
    public boolean saveOrUpdate(SyncObject obj) {
        return SyncObjectDB.saveOrUpdate(obj);
    }
}
