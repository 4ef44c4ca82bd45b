/*
 * Builds a User-Agent string from the app name, the version name and the Android release.
 */
package lib.util.base.common;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;

public class AppInfo {

    /** e.g. "Wahoo/2.1.0 (Linux;Android 13)". */
    public static String getUserAgent() {
        return AppUtils.getAppName() + "/" + AppUtils.getAppVersionName() + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
