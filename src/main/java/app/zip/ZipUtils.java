/*
 * Archive and file helpers that swallow their failures. zipFile walks a file or directory tree
 * recursively into a ZipOutputStream owned by the caller, writing each directory's files before
 * descending into its subdirectories, and logs IOExceptions instead of throwing them. closeQuietly
 * flushes and closes a stream while ignoring errors, createFile makes a file and its missing
 * parent directories, and gzip compresses a byte array in memory.
 */
package app.zip;

import android.text.TextUtils;
import android.util.Log;

import app.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final String[] IMAGE_EXTENSIONS = new String[]{"jpg", "png", "bmp", "gif", "webp"};

    /**
     * 压缩文件.
     *
     * @param zos    输出流
     * @param f      需要输入的文件
     * @param path   文件的相对路径
     * @param filter if non-null, applied to the entries of this directory only; subdirectories are always visited
     */
    public static void zipFile(ZipOutputStream zos, File f, String path, FileFilter filter) {
        // A null path is treated as empty, so the concatenations below never produce the text
        // "null".
        path = path == null ? "" : path;

        FileInputStream fis = null;
        try {
            if (f.isDirectory()) {
                File children[];
                if (filter != null) { // has filter
                    // Children rejected by the filter are not zipped here, and a failed listing
                    // leaves children null, which the loop below treats as empty.
                    children = f.listFiles(filter);
                } else {
                    children = f.listFiles();
                }

                // Every directory gets an entry whose name ends in the separator, so empty
                // directories are kept too.
                zos.putNextEntry(new ZipEntry(path + File.separator));

                // The separator is appended only to a non-empty path, so "docs" makes children
                // like "docs/report.txt", while children of an empty path get no leading
                // separator.
                path = TextUtils.isEmpty(path) ? String.valueOf(path) : path + File.separator;

                //save files
                for (int i = 0; children != null && i < children.length; i++) {
                    if (!children[i].isDirectory()) {
                        zipFile(zos, children[i], path + children[i].getName(), null);
                    }
                }

                //save dir
                File dirs[] = f.listFiles(new DirectoryFilter());
                // Subdirectories are listed without the filter, so they are always visited, and
                // each one receives the same filter so it applies at every level.
                if (dirs != null) {
                    for (File file : dirs) {
                        zipFile(zos, file, path + file.getName(), filter);
                    }
                }

            } else {
                ZipEntry entry;
                if (!TextUtils.isEmpty(path)) {
                    entry = new ZipEntry(path);
                } else {
                    // A file zipped with an empty path is named after the current time in
                    // milliseconds plus ".txt".
                    Date date = new Date();
                    entry = new ZipEntry(date.getTime() + ".txt");
                }
                zos.putNextEntry(entry);
                fis = new FileInputStream(f);
                byte[] buf = new byte[1024];
                int howMuch;
                // Copies the file in 1024-byte chunks; the next putNextEntry closes this entry.
                while ((howMuch = fis.read(buf)) != -1) {
                    zos.write(buf, 0, howMuch);
                }
            }
        } catch (IOException e) {
            // The failure is not rethrown, so the caller cannot tell that the archive is
            // incomplete.
            Logger2.log(Log.INFO, "zipFiction failed with exception:" + e.toString());
        } finally {
            // Only the input stream is closed here; zos stays open for the caller to finish.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                // Flush and close have separate try blocks, so a failed flush still attempts the
                // close.
                stream.flush();
            } catch (IOException ignored) {
            }
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean createFile(File f) {
        try {
            // A true result means the file exists, whether it was already there or just created.
            if (f.isDirectory()) {
                return false;
            }
            if (f.exists()) {
                return true;
            }
            File dir = f.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            return f.createNewFile();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static byte[] gzip(byte[] data) {
        try {
            // 创建基本的输出流
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            GZIPOutputStream aos = new GZIPOutputStream(output);

            aos.write(data);

            // finish writes the remaining compressed data and the gzip trailer, which toByteArray
            // needs for a complete stream.
            aos.finish();

            aos.close();

            data = output.toByteArray();
            output.close();
        } catch (Exception ignored) {
        }

        // On any exception, data still holds the original bytes, so the caller gets its
        // uncompressed input back with no sign of the failure.
        return data;
    }
}
