/* Stand-in for CJT CameraLibrary, written for this project: its debug log helper, writing to Android's log. */
package com.cjt2325.cameralibrary.util;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("CJT", msg);
    }
}
