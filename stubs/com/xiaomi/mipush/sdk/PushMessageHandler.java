/* Stand-in for the Xiaomi MiPush SDK, written for this project: a component the app enables with the push; the
 * stand-in channel (MiPushClient) broadcasts to the receiver directly, so this service does nothing. */
package com.xiaomi.mipush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushMessageHandler extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
