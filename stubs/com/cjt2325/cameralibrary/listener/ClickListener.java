/* Stand-in for CJT CameraLibrary, written for this project: a click on the camera view's side buttons. */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
