package com.mirotix.android.wahoo.push.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.push.AbstractPushProvider;
import com.mirotix.android.wahoo.push.PushManager;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.StringUtils;
import i.n.a.d_2;
import i.n.a.e_2;
import i.n.b.a.a.a;

/**
 * Provider for the OPPO push SDK. It also acts as the SDK's callback and receives the registration
 * ID in onRegister.
 */
public class OppoPushProvider extends AbstractPushProvider implements a{

    @Override
    public String getType() {
        return "OPPO";
    }

    @Override
    public boolean support(Context ctx) {
        return RomUtils.isOppo()
                && e_2.a.a.f();
    }

    @Override
    public void start(Context ctx) {
        // Any exception during start is printed and swallowed. The caller continues as if start
        // returned normally.
        try {
            enableComponents(ctx, new ComponentName(ctx, OppoPushMessageService.class));
            i.l.a.c.c.j.q.a.D(ctx, true);
            // The app ID and key come from string resources. Passing this registers the provider
            // for the SDK callbacks below.
            i.l.a.c.c.j.q.a.O(ctx, StringUtils.getString(R.string.oppo_api_id), StringUtils.getString(R.string.oppo_api_key), this);
            e_2 pushManager = e_2.a.a;
            // the SDK holds a context only after registration
            if (pushManager.b != null) {
                Intent intent = pushManager.b(12313, "", null);
                pushManager.b.bindService(intent, new d_2(pushManager, intent), Context.BIND_AUTO_CREATE);
            } else if (i.n.a.g.a.b && i.n.a.g.a.c) {
                Log.e("mcssdk---", "MCS-->please call the register first!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop(Context ctx) {
        e_2 pushManager = e_2.a.a;
        // Without a context from registration, the SDK is not contacted. The stored callback, if
        // there is one, gets onUnRegister(-2) directly instead.
        if (pushManager.b != null) {
            pushManager.c(12290, null);
        } else {
            a callback = pushManager.h;
            if (callback != null) {
                callback.onUnRegister(-2);
            }
        }
    }

    @Override
    public void clearNotification(Context ctx) {
        NotificationUtils.cancelAll();
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        // Only response code 0 counts as success. The registration ID then becomes the push token,
        // and any other code is ignored.
        if (responseCode == 0) {
            PushManager.getInstance().registerToken(Utils.getApp(), registerID);
        }
    }

    /**
     * Unregister and status results are ignored. Nothing here depends on them.
     */
    @Override
    public void onUnRegister(int responseCode) {

    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {

    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {

    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {

    }

    private void getToken() {
    }
}
