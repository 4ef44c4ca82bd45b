/*
 * Starts and stops Mi Push: start hands the SDK's services and receivers plus
 * XiaomiPushMessageReceiver to enableComponents, registers with the app id and key from string
 * resources, then enables push. stop disables push, and clearNotification clears through the SDK.
 * The registration outcome arrives in XiaomiPushMessageReceiver.
 */
package com.mirotix.android.wahoo.push.xiaomi;

import android.content.ComponentName;
import android.content.Context;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.push.AbstractPushProvider;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.blankj.utilcode.util.RomUtils;

/**
 * Provider for Mi Push. It is selected only when RomUtils reports a Xiaomi ROM.
 */
public class XiaomiPushProvider extends AbstractPushProvider {

    @Override
    public String getType() {
        return "XIAOMI";
    }

    @Override
    public boolean support(Context context) {
        return RomUtils.isXiaomi();
    }

    @Override
    public void start(Context ctx) {
        // All six components, the SDK's push service, message handlers, and network and ping
        // receivers together with the app's receiver, are passed in a single call before
        // registerPush runs.
        enableComponents(
                ctx,
                new ComponentName(ctx, com.xiaomi.push.service.XMPushService.class),
                new ComponentName(ctx, com.xiaomi.mipush.sdk.PushMessageHandler.class),
                new ComponentName(ctx, com.xiaomi.mipush.sdk.MessageHandleService.class),
                new ComponentName(ctx, XiaomiPushMessageReceiver.class),
                new ComponentName(ctx, com.xiaomi.push.service.receivers.NetworkStatusReceiver.class),
                new ComponentName(ctx, com.xiaomi.push.service.receivers.PingReceiver.class));

        // The token is not returned here; it arrives later in
        // XiaomiPushMessageReceiver.onReceiveRegisterResult.
        MiPushClient.registerPush(ctx, ctx.getString(R.string.xiaomi_api_id), ctx.getString(R.string.xiaomi_api_key));
        MiPushClient.enablePush(ctx);
    }

    @Override
    public void stop(Context ctx) {
        MiPushClient.disablePush(ctx);
    }

    @Override
    public void clearNotification(Context ctx) {
        // The other providers cancel all app notifications through NotificationUtils, but this one
        // clears them through MiPushClient.
        MiPushClient.clearNotification(ctx);
    }
}
