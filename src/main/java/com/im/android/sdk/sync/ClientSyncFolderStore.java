/*
 * A read-only object store for the Folder type, built from the change store rather than its own
 * records. A folder exists only when the change store holds a latest change for its key, and the
 * folder's timestamp is that change's createTime. delete and saveOrUpdate always return false, and
 * supportUpdate is false, so the provider's saveOrUpdate turns folders away before reaching this
 * store.
 */
package com.im.android.sdk.sync;

import com.bean.core.sync.SyncObjectType;

import app.sync.SyncChange;
import app.sync.SyncFolderObject;
import app.sync.SyncObjectKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientSyncFolderStore implements ClientSyncObjectStore<SyncFolderObject> {

    public ClientSyncChangeStore changeStore;

    public ClientSyncFolderStore(ClientSyncChangeStore changeStore) {
        this.changeStore = changeStore;
    }

    @Override
    public Map<String, SyncFolderObject> batchGet(Set<String> ids) {
        Map<String, SyncFolderObject> ret = new HashMap<>();
        for (String id : ids) {
            // Ids with no recorded change are left out, so the map can have fewer keys than the
            // input set.
            SyncFolderObject object = get(id);
            if (object != null) {
                ret.put(id, object);
            }
        }

        return ret;
    }

    @Override
    public boolean supportUpdate() {
        return false;
    }

    @Override
    public SyncObjectType supportType() {
        return SyncObjectType.Folder;
    }

    @Override
    public SyncFolderObject get(String id) {
        // The id string must be in a form SyncObjectKey.parse accepts.
        SyncObjectKey key = SyncObjectKey.parse(id);
        SyncChange change = changeStore.getLatestChange(key);
        if (change == null) {
            return null;
        }

        SyncFolderObject folder = new SyncFolderObject(key);
        folder.timestamp = -1;
        folder.timestamp = change.createTime;
        return folder;
    }

    @Override
    public SyncFolderObject[] getMulti(String[] ids) {
        List<SyncFolderObject> list = new ArrayList<>();
        for (String id : ids) {
            // Missing folders are skipped, so the array can be shorter than ids and its positions
            // don't line up with the input.
            SyncFolderObject folder = get(id);
            if (folder != null) {
                list.add(folder);
            }
        }

        return list.toArray(new SyncFolderObject[list.size()]);
    }

    @Override
    public boolean delete(String id) {
        return false;
    }

    @Override
    public boolean saveOrUpdate(SyncFolderObject obj) {
        return false;
    }
}
