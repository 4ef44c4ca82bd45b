/*
 * An eagerly created singleton that builds a new DiskCacheSliceFile for each fid requested, and
 * accepts the slice-file delete notification without doing anything.
 */
package com.mirotix.android.wahoo.session.storage;

import app.slice.SliceFileBase;
import app.slice.SliceFileListener;

public class DiskCacheSliceFileFactory implements SliceFileListener {

    public static DiskCacheSliceFileFactory ourInstance = new DiskCacheSliceFileFactory();

    public static DiskCacheSliceFileFactory getInstance() {
        return ourInstance;
    }

    @Override
    public SliceFileBase getSliceFile(String fid) {
        return new DiskCacheSliceFile(fid);
    }

    @Override
    public void onSliceFileDelete(String filePath) {

    }

}
