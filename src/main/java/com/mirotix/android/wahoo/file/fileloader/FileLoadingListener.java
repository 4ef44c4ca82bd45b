/*
 * Callbacks for one load: start, then completion with the cached file path and bytes (or nulls for
 * an empty uri), failure, or cancellation.
 */
package com.mirotix.android.wahoo.file.fileloader;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface FileLoadingListener {
    void onLoadingStarted(String imageUri);
    void onLoadingFailed(String imageUri, FailReason failReason);
    void onLoadingComplete(String imageUri, String fileHashCodeOrExtension, byte[] loadedBytes);
    void onLoadingCancelled(String imageUri);
}
