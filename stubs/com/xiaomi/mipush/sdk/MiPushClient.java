/* Stand-in for the Xiaomi MiPush SDK, written for this project: an in-process push channel in place of Xiaomi's
 * push service. registerPush() gives this app a regId (one per process) and broadcasts the "register" result to the
 * app's PushMessageReceiver (action com.xiaomi.mipush.RECEIVE_MESSAGE, this package only); deliver(regId, content),
 * called by a sender in the same JVM (the server stand-in), broadcasts a notification message with that content
 * while push is enabled. The stand-in shows no notifications of its own. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static String regId;
    private static Context app;
    private static boolean pushEnabled = true;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            return;
        }
        if (regId == null) {
            regId = "mi-" + UUID.randomUUID();
        }
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The register result always carries code 0 and no reason here, while the SDK reports a
        // nonzero code when registration fails.
        send(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage(COMMAND_REGISTER, 0, null, Collections.singletonList(regId)));
    }

    public static synchronized void enablePush(Context context) {
        pushEnabled = true;
    }

    public static synchronized void disablePush(Context context) {
        pushEnabled = false;
    }

    public static void clearNotification(Context context) {
    }

    /** Stand-in: sends a notification message to the app holding the regId; false if it is not registered there. */
    public static synchronized boolean deliver(String toRegId, String content) {
        if (regId == null || !regId.equals(toRegId) || !pushEnabled) {
            return false;
        }
        send(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(content, true));
        return true;
    }

    private static void send(String key, Serializable value) {
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(key, value));
    }
}
