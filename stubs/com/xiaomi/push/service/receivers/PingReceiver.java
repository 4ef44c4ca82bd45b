/* Stand-in for the Xiaomi MiPush SDK, written for this project: a receiver the app enables with the push; the
 * stand-in channel (MiPushClient) keeps no connection, so it does nothing. */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
