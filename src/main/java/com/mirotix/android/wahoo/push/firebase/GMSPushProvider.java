/*
 * Push provider backed by Google Play services: support reports whether those services are usable,
 * and start asks Firebase for the instance ID asynchronously, then forwards a new, non-empty token
 * to PushManager. The last forwarded token is kept in mToken, so a later result with the same
 * token is not registered twice. stop does nothing, so the listener and service keep running.
 */
package com.mirotix.android.wahoo.push.firebase;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.mirotix.android.wahoo.push.AbstractPushProvider;
import com.mirotix.android.wahoo.push.PushManager;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.StringUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.InstanceIdResult;

public class GMSPushProvider extends AbstractPushProvider {
    /**
     * Last token sent to PushManager. It is null until the first successful fetch and is written
     * only from the completion listener on the main thread.
     */
    public CharSequence mToken;

    @Override
    public String getType() {
        return "FCM";
    }

    @Override
    public boolean support(Context ctx) {
        // Any status other than ConnectionResult.SUCCESS, such as Play services missing or out of
        // date, makes this provider unsupported.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }

    @Override
    public void start(Context ctx) {
        enableComponents(ctx, new ComponentName(ctx, MyFirebaseInstanceIDService.class));

        Task<InstanceIdResult> instanceIdTask = FirebaseInstanceId.getInstance().getInstanceId();
        OnCompleteListener<InstanceIdResult> instanceIdResultListener =
                new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("GMS provider", "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        // Registers only when the token is non-empty and differs from mToken; for
                        // example, a second start that returns the same token sends nothing.
                        if(!TextUtils.isEmpty(token) &&
                                (StringUtils.isEmpty(mToken) || !token.equals(mToken))){
                            mToken = token;
                            refreshedTokenToServer(token);
                        }
                    }
                };
        // The listener runs on the main thread, so mToken is read and written there.
        instanceIdTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, instanceIdResultListener);
    }

    @Override
    public void stop(Context ctx) {
        // do nothing
    }

    @Override
    public void clearNotification(Context ctx) {
        NotificationUtils.cancelAll();
    }

    /**
     * Registers with the application context from Utils.getApp() rather than with a passed-in
     * context.
     */
    private void refreshedTokenToServer(String token) {
        PushManager.getInstance().registerToken(Utils.getApp(), token);
    }
}
