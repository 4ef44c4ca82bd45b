/* Stand-in for CJT CameraLibrary, written for this project: told when the (stand-in) camera cannot work. */
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
