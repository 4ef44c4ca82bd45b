/*
 * Receives Mi Push callbacks. Each arrived notification is parsed from its JSON content into a
 * PushMessage and passed to PushManager. A click on a notified message turns its href attribute
 * into an Intent through GroukHrefUtils and starts it. The first argument of a successful register
 * result becomes the token given to PushManager, and the other callbacks mainly trace what they
 * receive.
 */
package com.mirotix.android.wahoo.push.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.im.android.sdk.Logger;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.push.PushManager;
import com.mirotix.android.wahoo.utils.GroukHrefUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.attachment.PushMessage;

import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    // 接收服务器推送的透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.trace("onReceivePassThroughMessage : " + message);
        String content = message.getContent();
        Message msg = Message.obtain();
        if (message.isNotified()) {
            msg.obj = content;
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.trace("onNotificationMessageArrived : " + message);
        Message msg = Message.obtain();
        if (message.isNotified()) {
            msg.obj = message.getContent();
        }
        // Parsing and delivery run for every arrived notification, whether or not isNotified is
        // true.
        PushMessage pushMessage=new PushMessage();
        pushMessage.initWithJSON(UMSJSONObject.fromString(message.getContent()));
        PushManager.getInstance().onMessageReceived(pushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.trace("onNotificationMessageClicked : " + message);
        LogUtils.d("onNotificationMessageClicked : " + message);
        // Clicks are handled only for messages flagged as notified; a click on any other message
        // does nothing.
        if (message.isNotified()) {
            PushMessage pushMessage=new PushMessage();
            pushMessage.initWithJSON(UMSJSONObject.fromString(message.getContent()));
            // A null attributes map gives parseIntent a null href, and when the resulting Intent
            // is null nothing is started.
            Intent intent = GroukHrefUtils.parseIntent(
                    context,
                    pushMessage.attributes==null?null:pushMessage.attributes.get("href")
            );
            if(intent!=null){
                // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.trace("onCommandResult : " + message);
        String command = message.getCommand();
        String log;
        // For register, the text is a success or failure string resource chosen by result code 0.
        // The listed alias, account, topic and accept-time commands get empty text, and any other
        // command falls back to the SDK's reason.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                log = context.getString(R.string.g_add_success);
            } else {
                log = context.getString(R.string.g_add_failed);
            }
        } else if ("set-alias".equals(command) || "unset-alias".equals(command)
                || "set-account".equals(command) || "unset-account".equals(command)
                || "subscribe-topic".equals(command) || "unsubscibe-topic".equals(command)
                || "accept-time".equals(command)) {
            // known commands carry no text
            log = "";
        } else {
            log = message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        // A non-register command ends in the failure log with the message's reason, while a
        // register with a non-zero code logs that code.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                String regId = null;
                List<String> arguments = message.getCommandArguments();
                // With a null or empty argument list, regId stays null, and that null is still
                // passed to registerToken.
                if (arguments != null && arguments.size() > 0) {
                    regId = arguments.get(0);
                }
                PushManager.getInstance().registerToken(context, regId);
                LogUtil.d("mi push connect success");
            } else {
                Logger.error("mi push register failed : " + message.getResultCode() + "");
            }
        } else {
            Logger.error("mi push register failed : " + message.getReason());
        }
    }
}
