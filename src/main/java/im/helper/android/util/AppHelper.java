package im.helper.android.util;

import com.blankj.utilcode.util.AppUtils;

public class AppHelper {

    /** The application's label. */
    public static String appName() {
        return AppUtils.getAppName();
    }
}
