/*
 * Gathers metadata about one file from a path string, a Uri or a File, and carries it between
 * components as a Parcelable. The string factory URL-decodes into a File. The Uri factory queries
 * the ContentResolver for content URIs, sends file URIs through Scheme.FILE.crop to the string
 * factory, and keeps any other URI as a bare path. The File factory reads size and time from disk,
 * the MIME type and, for video, FileUtil's rotation, duration and dimensions. The scheme and path
 * together decide getWrapPath and how exists checks presence, and writeToParcel and CREATOR share
 * one field order.
 */
package com.mirotix.android.wahoo.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import com.blankj.utilcode.util.Utils;
import com.im.android.sdk.Logger;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.file.fileloader.Scheme;
import com.mirotix.android.wahoo.utils.FileUtil;

import java.io.File;
import java.net.URLDecoder;

public class FileInfo implements Parcelable {

    /**
     * URLDecoder turns escapes and plus signs into characters, so "a+b%20c" becomes "a b c" before
     * the File is made. Any exception from decoding or from the File factory is logged, and null
     * is returned.
     */
    public static FileInfo from(String pathOrUrl) {
        try {
            return from(new File(URLDecoder.decode(pathOrUrl, "UTF-8")));
        } catch (Exception e) {
            Logger.error("new FileInfo from file path [%s] error", pathOrUrl, e);
        }
        return null;
    }

    /**
     * A content URI keeps its full string as path and takes its type, name and size from the
     * provider. lastModified, rotation and dimensions stay 0, and the Context comes from
     * Utils.getApp().
     */
    public static FileInfo from(Uri uri) {
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.path = uri.toString();
            Context context = Utils.getApp();
            // ContentResolver.getType returns null for an unknown type, so contentType can be null
            // here, unlike the File factory, which substitutes "unknown".
            fileInfo.contentType = context.getContentResolver().getType(uri);

            Cursor cursor = context.getContentResolver()
                .query(uri,null,null,null,null);
            // With a null cursor, name stays null and size stays 0, but a CONTENT info is still
            // returned.
            if (cursor != null) {
                try {
                    final int indexName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    final int indexSize = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // The name and size are read from the first row only; the cursor is closed
                    // once they are read.
                    if (cursor.moveToFirst()) {
                        // A negative column index means the provider has no such column, so that
                        // field keeps its default.
                        if (indexName >= 0) fileInfo.name = cursor.getString(indexName);
                        if (indexSize >= 0) fileInfo.size = cursor.getLong(indexSize);
                    }
                } finally {
                    cursor.close();
                }
            }

            fileInfo.scheme = Scheme.CONTENT;

            return fileInfo;
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            // The cropped text goes through the string factory, so it is URL-decoded there, and a
            // decoding failure makes this return null too.
            return FileInfo.from(Scheme.FILE.crop(uri.toString()));
        }

        // For any other scheme only the URI string is kept. The scheme stays null, so getWrapPath
        // returns the path unchanged and exists reports true.
        FileInfo info = new FileInfo();
        info.path = uri.toString();
        return info;
    }

    /***
     * Builds a file info for the given file, using its absolute path.
     */
    public static FileInfo from(File file) {
        FileInfo info = new FileInfo();
        info.path = file.getAbsolutePath();
        info.scheme = Scheme.FILE;
        info.name = file.getName();
        // File.length and lastModified return 0 for a missing file instead of throwing, so this
        // factory does not require the file to exist.
        info.size = file.length();
        info.lastModified = file.lastModified();

        info.contentType = FileUtil.getMimeType(file);
        // Substituting "unknown" keeps the contains check below from meeting null.
        if (info.contentType == null) info.contentType = "unknown";

        // Any type containing "video", such as "video/mp4", copies rotation, duration, width and
        // height from FileUtil.getVideoRoration; a null result leaves them at 0.
        if (info.contentType.contains("video")) {
            FileInfo fileInfo = FileUtil.getVideoRoration(file);
            if (fileInfo != null) {
                info.rotation = fileInfo.rotation;
                info.duration = fileInfo.duration;
                info.width = fileInfo.width;
                info.height = fileInfo.height;
            }
        }

        return info;
    }

    /**
     * This holds an absolute file path for FILE and the whole URI string for CONTENT. It is kept
     * without the scheme's wrapping, which getWrapPath adds.
     */
    public String path;
    public String id;
    public String name;
    public int rotation;
    public long duration;
    public Scheme scheme;
    public long lastModified;
    public long size;
    public String contentType;
    public String desc;
    public int width;
    public int height;

    /**
     * Setting the scheme and path together keeps getWrapPath and exists reading a matching pair.
     */
    public void setPath(Scheme scheme, String path) {
        this.scheme = scheme;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The path is wrapped by Scheme.wrap when a scheme is set; with no scheme the raw path is
     * returned as it is.
     */
    public String getWrapPath() {
        return (scheme != null) ? scheme.wrap(path) : path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * FILE checks the path on disk, and CONTENT checks the file its URI resolves to, giving false
     * on any error. Every other scheme, or no scheme, is assumed present.
     */
    public boolean exists() {
        if (this.scheme == null) return true;
        switch (this.scheme) {
            case FILE:
                return path != null && new File(path).exists();
            case CONTENT:
                try {
                    // The content URI is resolved to a file path with the SDK's application
                    // context, and a null result counts as missing.
                    String realPath = FileUtil.getFilePathFromContentUri(GroukSdk.getInstance().getApplicationContext(), Uri.parse(path));
                    return realPath != null && new File(realPath).exists();
                } catch (Exception ignored) {
                    return false;
                }
        }
        // Reached only for schemes other than FILE and CONTENT.
        return true;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        // desc and scheme are left out of this text, and lastModified is printed under the label
        // date.
        final StringBuilder sb = new StringBuilder("FileInfo{");
        sb.append("path=").append(path);
        sb.append(", id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", rotation ='").append(rotation).append('\'');
        sb.append(", duration ='").append(duration).append('\'');
        sb.append(", date=").append(lastModified);
        sb.append(", size=").append(size);
        sb.append(", contentType='").append(contentType).append('\'');
        sb.append(", width=").append(width);
        sb.append(", height=").append(height);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in CREATOR field for field. The scheme is stored by
     * name, a null scheme is stored as null, and an unknown name fails in valueOf.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.path);
        parcel.writeString(this.scheme != null ? this.scheme.name() : null);
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.rotation);
        parcel.writeLong(this.duration);
        parcel.writeLong(this.lastModified);
        parcel.writeLong(this.size);
        parcel.writeString(this.contentType);
        parcel.writeString(this.desc);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
    }

    /**
     * Rebuilds an instance by reading each field in the exact order writeToParcel wrote it.
     * Changing either side alone would shift every later field.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel parcel) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.path = parcel.readString();
            String schemeName = parcel.readString();
            fileInfo.scheme = schemeName != null ? Scheme.valueOf(schemeName) : null;
            fileInfo.id = parcel.readString();
            fileInfo.name = parcel.readString();
            fileInfo.rotation = parcel.readInt();
            fileInfo.duration = parcel.readLong();
            fileInfo.lastModified = parcel.readLong();
            fileInfo.size = parcel.readLong();
            fileInfo.contentType = parcel.readString();
            fileInfo.desc = parcel.readString();
            fileInfo.width = parcel.readInt();
            fileInfo.height = parcel.readInt();
            return fileInfo;
        }

        @Override
        public FileInfo[] newArray(int i) {
            return new FileInfo[i];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only the path is compared, and scheme and every other field are ignored. A null path
        // never compares equal, not even to another info with a null path.
        return o instanceof FileInfo && path != null && path.equals(((FileInfo) o).path);
    }
}
