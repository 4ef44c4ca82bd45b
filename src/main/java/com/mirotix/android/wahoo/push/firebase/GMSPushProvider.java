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

import i.l.a.c.c.d_2;
import i.l.a.c.j.a0;
import i.l.a.c.j.c;
import i.l.a.c.j.f_2;
import i.l.a.c.j.h_2;

/**
 * Push provider backed by Firebase. It fetches the instance-ID token and hands it to PushManager.
 */
public class GMSPushProvider extends AbstractPushProvider {
    /**
     * Last token sent to PushManager. A later token is registered only if it differs from this
     * one.
     */
    public CharSequence mToken;

    @Override
    public String getType() {
        return "FCM";
    }

    @Override
    public boolean support(Context ctx) {
        return i.l.a.c.c.c.d.d(ctx, d_2.a_4) == 0;
    }

    @Override
    public void start(Context ctx) {
        enableComponents(ctx, new ComponentName(ctx, MyFirebaseInstanceIDService.class));

        f_2<i.l.c.j.a> instanceIdTask = FirebaseInstanceId.getInstance().getInstanceId();
        c<i.l.c.j.a> instanceIdResultListener =
                new c<i.l.c.j.a>() {
                    @Override
                    public void onComplete(@NonNull f_2<i.l.c.j.a> task) {
                        // If the task fails, the exception is logged and nothing is registered.
                        // Nothing here retries.
                        if (!task.j()) {
                            Log.w("GMS provider", "getInstanceId failed", task.g());
                            return;
                        }
                        String token = task.h().getToken();
                        // An empty token is never sent. The same token seen again, for example on
                        // a second start, is not registered twice.
                        if(!TextUtils.isEmpty(token) &&
                                (StringUtils.isEmpty(mToken) || !token.equals(mToken))){
                            mToken = token;
                            refreshedTokenToServer(token);
                        }
                    }
                };
        ((a0) instanceIdTask).b(h_2.a, instanceIdResultListener);
    }

    @Override
    public void stop(Context ctx) {
        // do nothing
    }

    @Override
    public void clearNotification(Context ctx) {
        NotificationUtils.cancelAll();
    }

    private void refreshedTokenToServer(String token) {
        PushManager.getInstance().registerToken(Utils.getApp(), token);
    }
}
