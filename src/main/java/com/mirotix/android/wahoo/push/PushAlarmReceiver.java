/*
 * Handles the repeating alarm that PushManager.startAlarm sets. It reads the provider type from
 * the intent, looks that provider up and calls its check; AbstractPushProvider's check restarts
 * the provider when its service is stopped.
 */
package com.mirotix.android.wahoo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.im.android.sdk.Logger;

public class PushAlarmReceiver extends BroadcastReceiver {

    public static final String EXT_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXT_TYPE);
        Logger.info("###PushAlarmReceiver: " + type);
        PushProvider pp = PushManager.getInstance().getPushProvider(context, type);
        // An unknown or missing type gives null from getPushProvider, and the alarm is then
        // ignored.
        if (pp != null) {
            pp.check(context);
        }
    }

}
