/* Stand-in for the HeyTap (OPPO) push SDK, written for this project: an in-process push channel in place of the
 * phone's HeyTap push service. Push is supported when that service's package (com.heytap.mcs or com.coloros.mcs)
 * is installed; register() gives this app a registration id (one per process) through onRegister on the main
 * thread; deliver(registerId, content), called by a sender in the same JVM (the server stand-in), starts the
 * app's CompatibleDataMessageCallbackService with the content. */
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import java.util.UUID;

public class HeytapPushManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context app;
    private static String registerId;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean needLog) {
        // needLog is ignored here; in the SDK it switches on the SDK's logging.
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isSupportPush(Context context) {
        for (String pkg : new String[]{"com.heytap.mcs", "com.coloros.mcs"}) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    public static synchronized void register(Context context, String appKey, String appSecret,
            ICallBackResultService resultService) {
        init(context, false);
        callback = resultService;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return;
        }
        if (registerId == null) {
            registerId = "oppo-" + UUID.randomUUID();
        }
        String id = registerId;
        MAIN.post(() -> {
            if (resultService != null) {
                resultService.onRegister(0, id);
            }
        });
    }

    /** Without a registration the callback gets -2 (not registered), else the registration ends with 0. */
    public static synchronized void unRegister() {
        ICallBackResultService resultService = callback;
        int code = registerId == null ? -2 : 0;
        registerId = null;
        if (resultService != null) {
            MAIN.post(() -> resultService.onUnRegister(code));
        }
    }

    /** Stand-in: sends a data message to the app holding the registration id; false if none takes it. */
    public static synchronized boolean deliver(String toRegisterId, String content) {
        if (registerId == null || !registerId.equals(toRegisterId)) {
            return false;
        }
        Intent intent = new Intent(CompatibleDataMessageCallbackService.ACTION_RECEIVE_MESSAGE)
                .setPackage(app.getPackageName())
                .putExtra(CompatibleDataMessageCallbackService.EXTRA_CONTENT, content);
        try {
            return app.startService(intent) != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
