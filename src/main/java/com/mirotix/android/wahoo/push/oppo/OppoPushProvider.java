/*
 * Push provider for OPPO devices through the Heytap push SDK; it also serves as the SDK's result
 * callback. start enables OppoPushMessageService, initializes the SDK and registers with the app
 * id and key from string resources, passing itself as the callback. onRegister then forwards the
 * register ID to PushManager as the token, and data messages arrive separately through
 * OppoPushMessageService.
 */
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
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushProvider extends AbstractPushProvider implements ICallBackResultService{

    @Override
    public String getType() {
        return "OPPO";
    }

    @Override
    public boolean support(Context ctx) {
        // Both checks must pass: the ROM must be OPPO and the SDK's own support test must accept
        // this device.
        return RomUtils.isOppo()
                && HeytapPushManager.isSupportPush(ctx);
    }

    @Override
    public void start(Context ctx) {
        // Any exception from enabling, init or register is printed and swallowed, so start never
        // throws, and in that case no token is registered.
        try {
            enableComponents(ctx, new ComponentName(ctx, OppoPushMessageService.class));
            // init runs before register on the same context.
            HeytapPushManager.init(ctx, true);
            HeytapPushManager.register(ctx, StringUtils.getString(R.string.oppo_api_id), StringUtils.getString(R.string.oppo_api_key), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop(Context ctx) {
        HeytapPushManager.unRegister();
    }

    @Override
    public void clearNotification(Context ctx) {
        NotificationUtils.cancelAll();
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        // Only response code 0 counts as success; any other code drops the register ID.
        if (responseCode == 0) {
            PushManager.getInstance().registerToken(Utils.getApp(), registerID);
        }
    }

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
