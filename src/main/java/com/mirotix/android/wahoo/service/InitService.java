/*
 * Runs as an IntentService that trims stored messages according to the user's auto-clear setting.
 * onCreate first sets up foreground status on newer Android versions. onHandleIntent then checks
 * the "action" extra. For the expire action, it asks GroukSdk for the user's message setting and,
 * from the promise's done callback, passes a qualifying interval to MessageExpireManager.
 */
package com.mirotix.android.wahoo.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.bean.core.concurrent.UMSPromise;
import com.bean.pagasus.core.ClearTypeEnums;
import com.mirotix.android.wahoo.MyApplication;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.utils.MessageExpireManager;

import app.model2.ClearConfig;
import app.promise.DoneCallback;
import app.promise.Promise;

public class InitService extends IntentService {
    public final static String INTENT_EXPIRE_MESSAGE = "messgae_expire";

    public InitService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor lets the platform instantiate the service, and the worker thread
     * gets an empty name.
     */
    public InitService() {
        super("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above, registers a high-importance notification channel and promotes the
        // service to the foreground with id 1 and a blank notification on that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("hichat", "hichat", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), "hichat").build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {

        String action = intent.getStringExtra("action");
        if (action != null && action.equals(INTENT_EXPIRE_MESSAGE)) {
            UMSPromise<ClearConfig> clearConfigPromise = GroukSdk.getInstance().getUserMessageSetting();
            DoneCallback<ClearConfig> doneCallback = new DoneCallback<ClearConfig>() {
                @Override
                public void onDone(ClearConfig result) {
                    // Expiry runs only for the timer or custom clear types with a positive
                    // interval. A null result or a zero interval leaves messages alone.
                    if (result != null && (result.clearType == ClearTypeEnums.TIMER_CLEAR || result.clearType == ClearTypeEnums.CUSTOM_CLEAR) && result.timeInterval > 0) {
                        MessageExpireManager.getInstance().expireBefore(result.timeInterval);
                    }
                }
            };
            ((Promise) clearConfigPromise).done(doneCallback);
        }
    }

}
