/* Stand-in for Huawei HMS Core (push), written for this project: an in-process push channel in place of HMS Core.
 * issueToken() gives this app one token per process; deliver(token, data), called by a sender in the same JVM
 * (the server stand-in), starts the app's HmsMessageService (action com.huawei.push.action.MESSAGING_EVENT) with
 * a data message, unless push is turned off. */
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class HmsMessaging {
    private static String token;
    private static Context app;
    private static boolean pushOn = true;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    /**
     * In HMS this returns a Task<Void> that reports whether the switch took effect; here it sets
     * the flag at once and reports nothing.
     */
    public void turnOnPush() {
        pushOn = true;
    }

    public void turnOffPush() {
        pushOn = false;
    }

    /** Stand-in: the token of this app on the channel. */
    public static synchronized String issueToken(Context context) {
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
        }
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return token;
    }

    /** Stand-in: sends a data message (JSON object text) to the app holding the token; false if none takes it. */
    public static synchronized boolean deliver(String toToken, String data) {
        if (token == null || !token.equals(toToken) || !pushOn) {
            return false;
        }
        Intent intent = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName())
                .putExtra(RemoteMessage.MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(RemoteMessage.DATA, data)
                .putExtra(RemoteMessage.TO, toToken)
                .putExtra(RemoteMessage.SENT_TIME, System.currentTimeMillis());
        try {
            return app.startService(intent) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
