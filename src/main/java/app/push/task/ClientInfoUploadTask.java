/*
 * Sends a client_info_update notification for the hybrid app's appId. It carries an MD5 of the
 * device id, optionally joined with a secondary id, plus the space id when that is non-negative.
 * Nothing is sent when the device id is null.
 */
package app.push.task;

import android.text.TextUtils;

import com.xiaomi.xmpush.thrift.ai;

import app.common.StringUtil;
import app.codec.digest.HashUtils;
import app.crypto.DeviceUtils;

import java.util.HashMap;

public final class ClientInfoUploadTask implements Runnable
{

    @Override
    public void run()
    {
        if (DeviceUtils.getDeviceId(PushClient.sContext) != null)
        {
            ai ai1 = new ai();
            ai1.b(PushPreferences.getInstance(PushClient.sContext).mHybridInfo.appId);
            ai1.c("client_info_update");
            ai1.a(PushClient.generateMessageId());
            ai1.a(new HashMap());
            // The device id is sent hashed rather than raw. A non-empty secondary id is appended
            // after a comma.
            String s = HashUtils.md5(DeviceUtils.getDeviceId(PushClient.sContext));
            String s1 = DeviceUtils.getSecondaryId(PushClient.sContext);
            if (!TextUtils.isEmpty(s1))
            {
                s = StringUtil.join(s, ",", s1);
            }
            ai1.i().put("imei_md5", s);
            int n = DeviceUtils.getSpaceId();
            if (n >= 0)
            {
                ai1.i().put("space_id", Integer.toString(n));
            }
            PushService.getInstance(PushClient.sContext).sendMessage(ai1, com.xiaomi.xmpush.thrift.a.Notification, false, null);
        }
    }
}
