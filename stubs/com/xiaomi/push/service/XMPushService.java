/* Stand-in for the Xiaomi MiPush SDK, written for this project: the push connection service the app enables; the
 * stand-in channel (MiPushClient) needs no connection, so this service does nothing. */
package com.xiaomi.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XMPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
