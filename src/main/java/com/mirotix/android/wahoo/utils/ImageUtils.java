/*
 * Saves a bitmap, or a snapshot of a view, as a JPEG in the app's image cache folder and reports
 * the path through Callback. The public entry points first ask for storage permission and create
 * the default cache folder once it is granted. They then hand off to execute, which compresses and
 * writes the image on an IO thread. Results and errors arrive through ThreadUtils' task callbacks,
 * and a denied permission produces no callback at all.
 */
package com.mirotix.android.wahoo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;

public class ImageUtils {
    /**
     * Unlike saveViewAsImg, this path never calls onStart.
     */
    public static void saveBtm(final Bitmap bitmap, final boolean forceRefreshSystemAlbum, final Callback callback) {
        String[] permissions = {PermissionConstants.STORAGE};
        PermissionUtils permission = PermissionUtils.permission(permissions);
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                StorageUtils.getInstance().createDefaultCacheFolder();
                execute(bitmap, forceRefreshSystemAlbum, callback);
            }

            @Override
            public void onDenied() {

            }
        });
        permission.request();
    }

    /**
     * Returns the bytes actually allocated for the pixels, which can be more than width times
     * height times bytes per pixel when a bitmap is reused.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // 从 KITKAT 开始，可以直接使用 getAllocationByteCount 获取到实际的内存
        return bitmap.getAllocationByteCount();
    }

    public static void execute(final Bitmap bitmap, final boolean refreshSystemAlbum, final Callback callback) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {
                Bitmap tempBitmap = bitmap;
                // Above 5,000,000 bytes the image is scaled by 0.5 on each side, about a quarter
                // of the memory: a 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes and is written at
                // 540x960.
                boolean isMaxMem = getBitmapSize(bitmap) > 5 * 1000000;
                if (isMaxMem) {
                    // 对大图进行压缩
                    tempBitmap = com.blankj.utilcode.util.ImageUtils.scale(bitmap, 0.5f, 0.5f);
                }

                File cacheFile = StorageUtils.getInstance().createImgCacheFile();

                if (cacheFile != null) {
                    boolean save = com.blankj.utilcode.util.ImageUtils.save(tempBitmap, cacheFile, Bitmap.CompressFormat.JPEG);
                    // A null result means either that no cache file could be created or that the
                    // JPEG write failed.
                    return save ? cacheFile.getPath() : null;
                } else {
                    return null;
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
                if (result != null && refreshSystemAlbum) {
                    FileUtil.forceRefreshSystemAlbum(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Captures the view synchronously on the calling thread, then saves the capture in the same
     * way as the bitmap overload.
     */
    public static void execute(final View view, final boolean refreshSystemAlbum, final Callback callback) {
        Bitmap capture = null;
        try {
            if (view != null) {
                // Uses the view's current laid-out size. A zero width or height makes createBitmap
                // throw, and the catch below routes that to onError before any background work
                // starts.
                capture = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(capture);
                Drawable bgDrawable = view.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(canvas);
                } else {
                    // Without a background, white fills the canvas so the JPEG has an opaque
                    // backdrop wherever the view draws nothing.
                    canvas.drawColor(Color.WHITE);
                }
                view.draw(canvas);
            }
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(e);
            }
            return;
        }
        // A null view leaves this null; saveViewAsImg returns early on null, so only direct
        // callers can reach that case.
        final Bitmap bitmap = capture;
        ThreadUtils.executeByIo(new ThreadUtils.Task<String>() {
            @Override
            public String doInBackground() throws Throwable {

                Bitmap tempBitmap = bitmap;
                boolean isMaxMem = getBitmapSize(bitmap) > 5 * 1000000;

                if (isMaxMem) {
                    // 对大图进行压缩
                    tempBitmap = com.blankj.utilcode.util.ImageUtils.scale(bitmap, 0.5f, 0.5f);
                }

                File cacheFile = StorageUtils.getInstance().createImgCacheFile();

                if (cacheFile != null) {
                    boolean save = com.blankj.utilcode.util.ImageUtils.save(tempBitmap, cacheFile, Bitmap.CompressFormat.JPEG);
                    return save ? cacheFile.getPath() : null;
                } else {
                    return null;
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
                if (result != null && refreshSystemAlbum) {
                    FileUtil.forceRefreshSystemAlbum(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Calls onStart once permission is granted and before the capture, and always asks for the
     * system album to be refreshed.
     */
    public static void saveViewAsImg(final View view, final Callback callback) {
        if (view == null) {
            return;
        }
        String[] permissions = {PermissionConstants.STORAGE};
        PermissionUtils permission = PermissionUtils.permission(permissions);
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                StorageUtils.getInstance().createDefaultCacheFolder();
                if (callback != null) {
                    callback.onStart();
                }

                execute(view, true, callback);
            }

            @Override
            public void onDenied() {
            }
        });
        permission.request();
    }

    /**
     * Only saveViewAsImg calls onStart, and onResult may receive null when the file could not be
     * written.
     */
    public interface Callback {

        void onStart();

        void onError(Throwable throwable);

        void onResult(String filePath);
    }
}
