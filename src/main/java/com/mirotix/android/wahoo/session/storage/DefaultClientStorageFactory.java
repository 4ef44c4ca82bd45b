/*
 * Creates a storage folder and an ActiveAndroid database for each session under the app's cache
 * directory. On clear, it wipes that cache, level 2 of SpUtils and most of the app's data
 * directory. getInstance keeps a lazily created singleton: the Context from the first call is
 * kept, and later contexts are ignored.
 */
package com.mirotix.android.wahoo.session.storage;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.blankj.utilcode.util.AppUtils;
import com.im.android.sdk.Logger;
import com.mirotix.android.wahoo.utils.SpUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class DefaultClientStorageFactory implements ClientStorageFactory {

    public static DefaultClientStorageFactory INSTANCE;
    public File storageFolder;
    public Context context;



    public static DefaultClientStorageFactory getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DefaultClientStorageFactory(context);
        }
        return INSTANCE;
    }

    public DefaultClientStorageFactory(Context context) {
        this.context = context;
        this.storageFolder = context.getCacheDir();
    }


    /**
     * Deletes depth-first and returns false at the first child that fails. A null dir counts as
     * success, and a plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir == null || dir.delete();
    }

    @Override
    public DefaultClientStorage createSessionStorage(String sessionId) {
        // Example: sessionId "u42" gives the folder <cacheDir>/u42 and the database talk_u42.db.
        // Returns null, without touching the database, when the folder cannot be created.
        File sessionStorage = new File(storageFolder, sessionId);
        if (!sessionStorage.exists()) {
            boolean result = sessionStorage.mkdirs();
            if (!result) {
                Logger.error("can not create storage folder:" + sessionStorage.getAbsolutePath());
                return null;
            }
        }
        // 在这里会先初始化数据库连接
        Configuration configuration = new Configuration.Builder(context)
                .setDatabaseName(String.format("talk_%s.db", sessionId))
                .setScanPackage(AppUtils.getAppPackageName() + ".db")
                .setDatabaseVersion(8)
                .create();
        // ActiveAndroid is initialized with this session's configuration before the storage object
        // is built and returned.
        ActiveAndroid.initialize(configuration, false);
        return new DefaultClientStorage(sessionStorage);
    }

    @Override
    public void clear() {
        // 直接删除所有的用户的缓存
        FileUtils.deleteQuietly(storageFolder);
        SpUtils.clearLevel(2);
        clearApplicationData();
    }

    /**
     * Removes every entry in the parent of the cache directory except lib and shared_prefs. The
     * result of each deleteDir call is not checked.
     */
    public void clearApplicationData() {
        File cache = context.getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib") && !s.equals("shared_prefs")) {
                    deleteDir(new File(appDir, s));
                    Logger.debug("**************** File /data/data/com.im.android/" + s + " DELETED *******************");
                }
            }
        }
    }
}
