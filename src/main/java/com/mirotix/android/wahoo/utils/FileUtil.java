/*
 * Static helpers for the app's file urls and files. getUsefulPath resolves a url by trying local
 * copies before a remote address. It checks Scheme, the FileLoader disk cache and the file cache
 * folder that downloads write to. The name and extension helpers feed both that lookup and the
 * MIME guess used by the view intents. The other helpers read video metadata with
 * MediaMetadataRetriever, query a content uri's data column, notify the media scanner and format
 * sizes.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.file.FileInfo;
import com.mirotix.android.wahoo.file.fileloader.FileLoader;
import com.mirotix.android.wahoo.file.fileloader.Scheme;

import app.ContentType;

import java.io.File;
import java.util.Locale;

/**
 * File helpers: where a file url can be read from, its type, video metadata and opening it.
 */
public class FileUtil {

    /**
     * A local path where there is one (a file:// uri, an existing path, the cached file of a cache
     * uri, or the file a download of the url saved), otherwise the full http url; a relative server path gets the file host.
     */
    public static String getUsefulPath(String url) {
        // Null or empty input comes back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Scheme scheme = Scheme.ofUri(url);
        if (scheme == Scheme.FILE) {
            return scheme.crop(url);
        }
        // A string with no scheme counts as a local path only when that file exists. Otherwise it
        // is handled as a server path further down.
        if (scheme == Scheme.UNKNOWN && new File(url).exists()) {
            return url;
        }
        // Only cache uris consult the FileLoader disk cache. A miss falls through to the download
        // check.
        File cached = scheme == Scheme.CACHE ? FileLoader.getInstance().getFromDiskCache(url) : null;
        if (cached != null) {
            return cached.getPath();
        }
        if (scheme == Scheme.UNKNOWN || scheme == Scheme.HTTP || scheme == Scheme.HTTPS) {
            // Downloads are saved under the url's last segment in the file cache folder. For
            // example, ".../a/b.pdf?x=1" is looked for as b.pdf there, so two urls that end in the
            // same name share one file.
            File downloaded = new File(StorageUtils.getInstance().getFileCacheFolder(), getFileNameBuUrl(url));
            if (downloaded.isFile()) {
                return downloaded.getPath();
            }
        }
        // An unknown scheme at this point means a relative server path. For example, "/f/1.png"
        // becomes the file host followed by "/f/1.png". http and https urls come back as given.
        return scheme == Scheme.UNKNOWN ? GroukSdk.getInstance().currentEnv().getFileHost(true) + url : url;
    }

    public static boolean isImage(ContentType contentType) {
        // Compares only the top-level type, such as "image" in image/png. A null type means not an
        // image.
        return contentType != null && "image".equals(contentType.type);
    }

    public static boolean isAudio(ContentType contentType) {
        return contentType != null && "audio".equals(contentType.type);
    }

    public static boolean isVideo(ContentType contentType) {
        return contentType != null && "video".equals(contentType.type);
    }

    /**
     * Lower-case extension of the url's last path segment, without query; "" when it has none.
     */
    public static String getFileExtentionByUrl(String url) {
        return FileUtils.getFileExtension(getFileNameBuUrl(url)).toLowerCase(Locale.US);
    }

    /**
     * The url's last path segment, with any query or fragment removed.
     */
    public static String getFileNameBuUrl(String url) {
        if (url == null) {
            return "";
        }
        // For example, "a/b/c.txt?x#y" gives the path "a/b/c.txt" and then the name "c.txt". A url
        // with no slash is returned whole.
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The MIME type guessed from the extension, or null when it is unknown.
     */
    public static String getMimeType(String path) {
        // The extension is lower-cased first, so "A.JPG" maps like "a.jpg". MimeTypeMap gives null
        // for an extension it does not know.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtentionByUrl(path));
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    /**
     * Rotation, duration (ms), width and height of a video; null when the file cannot be read.
     */
    public static FileInfo getVideoRoration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws a RuntimeException for a file it cannot read, and the catch
            // turns that into null.
            retriever.setDataSource(file.getAbsolutePath());
            FileInfo info = new FileInfo();
            // A missing key reads as 0 through parseInt. For example, a video without rotation
            // metadata gets rotation 0.
            info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs on every path. An exception from release itself is ignored, so it cannot
                // replace the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        // A non-numeric value throws NumberFormatException. In getVideoRoration, the catch turns
        // that into a null result.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    /**
     * The file path a content uri stands for, read from the media store; null when it has none.
     */
    public static String getFilePathFromContentUri(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every path. A null cursor or a query with no
        // rows gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }

    /**
     * Asks the media scanner to add the file, so it shows in the gallery.
     */
    public static void forceRefreshSystemAlbum(String path) {
        FileUtils.notifySystemToScan(path);
    }

    /**
     * Example: 1536 gives "1.5KB".
     */
    public static String getBriefFileSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size, 1);
    }

    /**
     * Opens the file in an app that views its type.
     */
    public static void openFile(File file) {
        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed.
        Utils.getApp().startActivity(viewIntent(file).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Lets the user choose the app that opens the file.
     */
    public static void fileOperate(File file) {
        Utils.getApp().startActivity(Intent.createChooser(viewIntent(file), file.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent viewIntent(File file) {
        String type = getMimeType(file);
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(UriUtils.file2Uri(file), type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
