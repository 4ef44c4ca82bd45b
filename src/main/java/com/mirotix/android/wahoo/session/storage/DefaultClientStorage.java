/*
 * A per-session ClientStorage backed by a folder on disk and the ActiveAndroid database. The
 * constructor registers sync object stores for groups, users, messages and folders in its own
 * provider. The change store, item store and slice file factory are shared singletons, returned on
 * every call. clear drops the ActiveAndroid cache, disposes the database and clears level 1 of
 * SpUtils.
 */
package com.mirotix.android.wahoo.session.storage;

import com.activeandroid.ActiveAndroid;
import com.bean.core.sync.SyncObjectType;
import com.im.android.sdk.Logger;
import com.im.android.sdk.session.ClientStorage;
import com.im.android.sdk.sync.ClientRegisterObjectStoreProvider;
import com.im.android.sdk.sync.ClientSyncChangeStore;
import com.im.android.sdk.sync.ClientSyncFolderStore;
import com.im.android.sdk.sync.ClientSyncItemStore;
import com.im.android.sdk.sync.ClientSyncObjectStoreProvider;
import com.mirotix.android.wahoo.session.sync.DefaultClientSyncChangeStore;
import com.mirotix.android.wahoo.session.sync.DefaultClientSyncItemStore;
import com.mirotix.android.wahoo.session.sync.DefaultClientSyncObjectStore;
import com.mirotix.android.wahoo.utils.SpUtils;

import app.slice.SliceFileListener;

import java.io.File;

public class DefaultClientStorage implements ClientStorage {
    public File userStorageFolder;
    public ClientRegisterObjectStoreProvider provider;

    /**
     * userStorageFolder must not be null, since its absolute path is logged right away. The folder
     * store is wired to the same change-store singleton that getSyncChangeStore returns.
     */
    public DefaultClientStorage(File userStorageFolder) {
        this.provider = new ClientRegisterObjectStoreProvider();
        this.provider.registerSyncObjectStore(new DefaultClientSyncObjectStore(SyncObjectType.GROUP));
        this.provider.registerSyncObjectStore(new DefaultClientSyncObjectStore(SyncObjectType.USER));
        this.provider.registerSyncObjectStore(new DefaultClientSyncObjectStore(SyncObjectType.MESSAGE));
        this.provider.registerSyncObjectStore(new ClientSyncFolderStore(DefaultClientSyncChangeStore.getInstance()));
        this.userStorageFolder = userStorageFolder;
        Logger.trace("storage path:" + this.userStorageFolder.getAbsolutePath());
    }


    @Override
    public ClientSyncChangeStore getSyncChangeStore() {
        return DefaultClientSyncChangeStore.getInstance();
    }

    @Override
    public ClientSyncItemStore getSyncItemStore() {
        return DefaultClientSyncItemStore.getInstance();
    }

    @Override
    public ClientSyncObjectStoreProvider getSyncObjectStoreProvider() {
        return provider;
    }

    @Override
    public synchronized SliceFileListener getSliceFileFactory() {
        return DiskCacheSliceFileFactory.getInstance();
    }

    @Override
    public File getStorageFolder() {
        return userStorageFolder;
    }

    /**
     * Leaves the files in userStorageFolder on disk. DefaultClientStorageFactory.clear is what
     * deletes the cache folder.
     */
    @Override
    public void clear() {
        ActiveAndroid.clearCache();
        ActiveAndroid.dispose();
        SpUtils.clearLevel(1);
    }
}
