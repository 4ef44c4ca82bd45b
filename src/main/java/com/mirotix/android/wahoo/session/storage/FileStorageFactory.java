/*
 * Wraps UIL's UnlimitedDiskCache so the file a cache key maps to always has an existing parent
 * folder before anyone writes to it.
 */
package com.mirotix.android.wahoo.session.storage;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Builds the disk cache of the file loader.
 */
public class FileStorageFactory {

    /**
     * An unlimited cache in cacheDir (the app's own cache directory when cacheDir cannot be made),
     * named by ExtFileNameGenerator. Its names may hold a sub folder, which is created on demand.
     */
    public static DiskCache createDiskCache(Context context, File cacheDir) {
        return new UnlimitedDiskCache(cacheDir, StorageUtils.getCacheDirectory(context), new ExtFileNameGenerator()) {
            @Override
            protected File getFile(String imageUri) {
                File file = super.getFile(imageUri);
                // ExtFileNameGenerator names can contain a sub folder, and a write into a folder
                // that does not exist would fail. The result of mkdirs is ignored because it also
                // returns false when the folder already exists.
                file.getParentFile().mkdirs();
                return file;
            }
        };
    }
}
