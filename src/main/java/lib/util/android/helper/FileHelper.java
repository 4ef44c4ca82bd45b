package lib.util.android.helper;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;

public class FileHelper {

    public static boolean isFileExists(String path) {
        return FileUtils.isFileExists(path);
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    /** A path of a file on this device (not a url or content uri) that exists. */
    public static boolean isLocalFile(String path) {
        return FileUtils.isFileExists(FileUtils.getFileByPath(path));
    }

    /** Null for a blank path. */
    public static File getFile(String path) {
        return FileUtils.getFileByPath(path);
    }

    /** Creates the file and its folders unless it exists; false when that fails. */
    public static boolean createFile(File file) {
        return FileUtils.createOrExistsFile(file);
    }

    public static boolean ensureExists(File file) {
        return createFile(file);
    }

    /** Creates the folder unless it exists; false when it is no usable folder. */
    public static boolean isDirAvailable(File dir) {
        return FileUtils.createOrExistsDir(dir);
    }
}
