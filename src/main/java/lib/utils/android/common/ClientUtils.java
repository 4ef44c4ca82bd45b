package lib.utils.android.common;

import com.blankj.utilcode.util.DeviceUtils;

public class ClientUtils {

    /** An id of this device that stays the same across launches. */
    public static String getClientId() {
        return DeviceUtils.getUniqueDeviceId();
    }
}
