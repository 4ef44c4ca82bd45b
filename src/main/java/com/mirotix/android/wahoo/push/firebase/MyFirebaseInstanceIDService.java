/*
 * Each start of this service fetches the Firebase instance ID asynchronously and, on the main
 * thread, hands any non-empty token to PushManager for registration. Nothing binds to it, and it
 * keeps no state between starts.
 */
package com.mirotix.android.wahoo.push.firebase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mirotix.android.wahoo.push.PushManager;

/**
 * Firebase's token-refresh service ("com.google.firebase.INSTANCE_ID_EVENT"), enabled by
 * GMSPushProvider while it is the push provider: on each start it reads the current instance-ID
 * token and registers it through PushManager, as the other providers' services do.
 */
public class MyFirebaseInstanceIDService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        // If the process is killed, the service is not restarted; the token is read again on its
        // next start.
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
        // The result listener runs on the main thread, so registerToken is called there.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
            // A failed task or an empty token is dropped; nothing here tries again.
            if (task.isSuccessful() && !TextUtils.isEmpty(task.getResult().getToken())) {
                PushManager.getInstance().registerToken(Utils.getApp(), task.getResult().getToken());
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it only works through starts.
        return null;
    }
}
