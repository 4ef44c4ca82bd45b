package app.tools.common.file;

import com.blankj.utilcode.util.FileUtils;

public class FileChecker {

    public static boolean isFileExists(String path) {
        return FileUtils.isFileExists(path);
    }
}
