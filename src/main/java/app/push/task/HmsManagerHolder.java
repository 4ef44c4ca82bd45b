/*
 * Lazily creates and caches one HMS push manager, loaded by reflection, but only on a Huawei ROM
 * with hmsPushEnabled set; otherwise the cached value is returned as is.
 */
package app.push.task;

import android.content.Context;

import com.xiaomi.mipush.sdk.v;

import app.push.common.logger.Logger2;
import app.push.config.ConfigManager;

import app.push.util.PushUtils;

public class HmsManagerHolder {
    public static volatile PushManager hmsManager;

    public static PushManager getHmsManager(Context context) {
        if (v.HUAWEI.equals(PushUtils.getDeviceRom(context)) && PushClient.hmsPushEnabled) {
            boolean aggregateEnabled = ConfigManager.getInstance(context)
                    .getBoolean(com.xiaomi.xmpush.thrift.g_2.AggregatePushSwitch.a(), true);
            // With the aggregate switch off (default on), any cached manager is unregistered and
            // dropped, so the call returns null.
            if (!aggregateEnabled) {
                if (hmsManager != null) {
                    hmsManager.unregister();
                    hmsManager = null;
                }
                return hmsManager;
            }
            // Double-checked locking on the volatile field keeps concurrent first calls from
            // creating two managers.
            if (hmsManager == null) {
                synchronized (HmsManagerHolder.class) {
                    if (hmsManager == null) {
                        try {
                            hmsManager = (PushManager) Class.forName("com.xiaomi.assemble.control.HmsPushManager")
                                    .getMethod("getInstance", Context.class).invoke(null, context);
                        } catch (Throwable e) {
                            // On any failure the field stays null, so the next call tries again.
                            Logger2.log(4, e.toString());
                            return null;
                        }
                    }
                }
            }
        }
        return hmsManager;
    }

}
