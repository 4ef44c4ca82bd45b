/*
 * Receives byte-copy progress while LoadFileTask writes a download into the disk cache.
 */
package com.mirotix.android.wahoo.file.fileloader;

public interface FileLoadingProgressListener {
    void onProgressUpdate(String imageUri, int current, int total);
}
