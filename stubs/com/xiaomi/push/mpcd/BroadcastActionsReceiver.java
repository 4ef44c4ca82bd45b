/* Stand-in for the Xiaomi MiPush SDK, written for this project: a receiver of system broadcasts the SDK collects;
 * the stand-in collects nothing. */
package com.xiaomi.push.mpcd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastActionsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
