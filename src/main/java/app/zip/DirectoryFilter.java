/*
 * Accepts only directories, so zipFile can list the subdirectories to recurse into.
 */
package app.zip;

import java.io.File;
import java.io.FileFilter;

/**
 * Only {@link java.io.File#isDirectory}
 */
public final class DirectoryFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
