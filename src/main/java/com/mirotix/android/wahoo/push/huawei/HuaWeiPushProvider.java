/*
 * Push provider for Huawei Mobile Services: support is true on a Huawei ROM, and start enables
 * HuaWeiPushService, turns push on and then requests a token on a new thread. stop turns push off.
 * Only a non-empty token reaches PushManager; incoming messages and later token refreshes come in
 * through HuaWeiPushService.
 */
package com.mirotix.android.wahoo.push.huawei;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.mirotix.android.wahoo.push.AbstractPushProvider;
import com.mirotix.android.wahoo.push.PushManager;

import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.RomUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;

public class HuaWeiPushProvider extends AbstractPushProvider{

    @Override
    public String getType() {
        return "HUAWEI_WA_HOO";
    }

    @Override
    public boolean support(Context ctx) {
        return RomUtils.isHuawei();
    }

    @Override
    public void start(Context ctx) {
        enableComponents(ctx, new ComponentName(ctx , HuaWeiPushService.class));
        HmsMessaging.getInstance(ctx).turnOnPush();
        getToken();
    }

    @Override
    public void stop(Context ctx) {
        HmsMessaging.getInstance(ctx).turnOffPush();
    }

    @Override
    public void clearNotification(Context ctx) {
        NotificationUtils.cancelAll();
    }

    /**
     * Obtains the push token on a background thread and registers it.
     */
    private void getToken() {
        // getToken is a blocking call, so it runs on its own thread instead of the caller's. An
        // ApiException ends the attempt silently, with nothing registered.
        new Thread() {
            @Override
            public void run() {
                try {
                    final String SCOPE = "HCM";

                    // The app id is read from the AppGallery Connect config under the key
                    // client/app_id and is passed as the token's client id, together with the
                    // scope HCM.
                    final String CLIENT_ID = AGConnectServicesConfig.fromContext(Utils.getApp()).getString("client/app_id");

                    String token = HmsInstanceId.getInstance(Utils.getApp()).getToken(CLIENT_ID, SCOPE);
                    if (!TextUtils.isEmpty(token)) {
                       PushManager.getInstance().registerToken(Utils.getApp(), token);
                    }
                } catch (ApiException e) {
                }
            }
        }.start();
    }
}
