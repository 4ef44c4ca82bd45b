/*
 * Resolves and creates cache directories on external storage under the app's name: videos, images,
 * audios and download. It also creates timestamped image and video files in them. Paths live in
 * static fields that are filled lazily: each getter calls createDefaultCacheFolder when its field
 * is null, which sets all four. A setter stores a path only after the directory exists or has been
 * created. On failure it logs and leaves the field unchanged, so a getter can still return null.
 * Because paths are cached, the image uid subfolder and the download account subfolder reflect
 * whoever was logged in when they were first resolved.
 */
package com.mirotix.android.wahoo.utils;

import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.mirotix.android.wahoo.account.AccountManager;

import java.io.File;

public class StorageUtils {

    /**
     * Lazily created under a class lock. The instance holds no state of its own, since every
     * folder field is static.
     */
    public static StorageUtils sington;
    public static String mVideoCacheFolder;
    public static String mImgCacheFolder;
    public static String mAudioCacheFolder;
    public static String mFileCacheFolder;

    public static StorageUtils getInstance() {

        if (sington == null) {
            synchronized (StorageUtils.class) {
                if (sington == null) {
                    sington = new StorageUtils();
                }
            }
        }
        return sington;
    }


    /**
     * Rebuilds all four folders at once, even when only one getter found its field null.
     */
    public void createDefaultCacheFolder() {

        setVideoCacheFolder(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + AppUtils.getAppName() + File.separator + "videos");
        setImgCacheFolder(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + AppUtils.getAppName() + File.separator + "images");
        setAudioCacheFolder(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + AppUtils.getAppName() + File.separator + "audios");
        setFileCacheFolder(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + AppUtils.getAppName() + File.separator + "download");
    }

    public File createImgCacheFile() {
        File file ;
        // For example "…/images/u1/1700000000000.jpeg". This returns null when the file cannot be
        // created.
        String cacheName = getImgCacheFolder() + File.separator + System.currentTimeMillis() + ".jpeg";
        file = new File(cacheName);
        // Succeeds when the file already exists as well, so two calls in the same millisecond
        // return the same file.
        if (FileUtils.createOrExistsFile(new File(cacheName))) {
            return file;
        }
        return null;
    }

    public File createVideoCacheFile() {
        File file ;
        // For example "…/videos/1700000000000.mp4"; the method returns null when the file cannot
        // be created.
        String cacheName = getmVideoCacheFolder() + File.separator + System.currentTimeMillis() + ".mp4";
        file = new File(cacheName);
        if (FileUtils.createOrExistsFile(new File(cacheName))) {
            return file;
        }
        return null;
    }

    public String getFileCacheFolder() {
        if (mFileCacheFolder == null){
            createDefaultCacheFolder();
        }
        return mFileCacheFolder;
    }

    public String getImgCacheFolder() {
        if (mImgCacheFolder == null){
            createDefaultCacheFolder();
        }
        return mImgCacheFolder;
    }

    public String getmAudioCacheFolder() {
        if (mAudioCacheFolder == null){
            createDefaultCacheFolder();
        }
        return mAudioCacheFolder;
    }

    public String getmVideoCacheFolder() {
        if (mVideoCacheFolder == null){
            createDefaultCacheFolder();
        }
        return mVideoCacheFolder;
    }

    public void setAudioCacheFolder(String folder) {

        if (FileUtils.createOrExistsDir(new File(folder))) {
            mAudioCacheFolder = folder;
        } else {
            LogUtils.d("audio cache folder not available");
        }
    }

    public void setFileCacheFolder(String folder) {
        String publicFloder = "public";

        // Without a login result, downloads go into the "public" subfolder.
        if (AccountManager.getCurrentLoginResult() != null){
            publicFloder = AccountManager.getCurrentLoginResult().pegasusUser.account;
        }
        File fileDir = new File(folder + File.separator + publicFloder);
        if (FileUtils.createOrExistsDir(fileDir)) {
            // The stored path includes the account or "public" subfolder, not just the folder that
            // was passed in.
            mFileCacheFolder = fileDir.getPath();
        } else {
            LogUtils.d("file cache folder not available");
        }
    }

    public void setImgCacheFolder(String folder) {

        String uid = AccountManager.getCurrentUid();
        // With no current uid, images go directly into the folder that was passed in.
        if (uid != null) {
            folder = folder + File.separator + uid;
        }
        if (FileUtils.createOrExistsDir(new File(folder))) {
            mImgCacheFolder = folder;
        } else {
            LogUtils.d("Img cache folder not available");
        }
    }

    public void setVideoCacheFolder(String folder) {

        if (FileUtils.createOrExistsDir(new File(folder))) {
            mVideoCacheFolder = folder;
        } else {
            LogUtils.d("video cache folder not available");
        }
    }

}
