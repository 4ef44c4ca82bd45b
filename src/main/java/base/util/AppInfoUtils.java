package base.util;

import com.blankj.utilcode.util.AppUtils;

public class AppInfoUtils {

    public static String getAppPackageName() {
        return AppUtils.getAppPackageName();
    }
}
