package com.mirotix.android.wahoo.push.huawei;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.mirotix.android.wahoo.push.PushManager;

import app.attachment.PushMessage;

import java.util.Arrays;

/**
 * Receives HMS callbacks for new tokens, data messages and send results. All of them except
 * onNewToken also broadcast a text summary under CODELABS_ACTION.
 */
public class HuaWeiPushService extends HmsMessageService {
    public static final String TAG = "Push";
    public static final String CODELABS_ACTION = "com.huawei.codelabpush.action";
    /**
     * Starts empty. onNewToken compares each incoming token against it before registering.
     */
    public static String mToken = "";


    /**
     * Called when a new push token is issued; registers it with the server unless it equals the cached one.
     *
     * @param token token
     */
    @Override
    public void onNewToken(String token) {
        Log.i(TAG, "received refresh token:" + token);
        //send the token to your app server.
        if (!TextUtils.isEmpty(token) && (StringUtils.isEmpty(mToken) || !token.equals(mToken))) {
            refreshedTokenToServer(token);
        }
    }

    /**
     * This method is used to receive downstream data messages.
     *
     * @param message RemoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i(TAG, "onMessageReceived is called");
        // A null message is logged and dropped before anything reaches PushManager.
        if (message == null) {
            Log.e(TAG, "Received message entity is null!");
            return;
        }
        // The PushMessage is built from the data text (its map would flatten the attributes object
        // to text). Notification fields are logged below but never passed to PushManager.
        PushMessage pushMessage=new PushMessage();
        pushMessage.initWithJSON(UMSJSONObject.fromString(message.getData()));
        PushManager.getInstance().onMessageReceived(pushMessage);
        Log.i(TAG, "getCollapseKey: " + message.getCollapseKey() + "\n getData: " + message.getData()
                + "\n getFrom: " + message.getFrom() + "\n getTo: " + message.getTo()
                + "\n getMessageId: " + message.getMessageId() + "\n getOriginalUrgency: " + message.getOriginalUrgency()
                + "\n getUrgency: " + message.getUrgency() + "\n getSendTime: " + message.getSentTime()
                + "\n getMessageType: " + message.getMessageType() + "\n getTtl: " + message.getTtl());

        // Judging whether the downlink message carries the notification field information
        RemoteMessage.Notification notification = message.getNotification();
        // A message may carry no notification block, for example a pure data message. When it is
        // present, it is only logged.
        if (notification != null) {
            Log.i(TAG, "\n getImageUrl: " + notification.getImageUrl() + "\n getTitle: " + notification.getTitle()
                    + "\n getTitleLocalizationKey: " + notification.getTitleLocalizationKey() + "\n getTitleLocalizationArgs: " +
                    Arrays.toString(notification.getTitleLocalizationArgs()) + "\n getBody: " + notification.getBody()
                    + "\n getBodyLocalizationKey: " + notification.getBodyLocalizationKey() + "\n getBodyLocalizationArgs: " +
                    Arrays.toString(notification.getBodyLocalizationArgs()) + "\n getIcon: " + notification.getIcon()
                    + "\n getSound: " + notification.getSound() + "\n getTag: " + notification.getTag()
                    + "\n getColor: " + notification.getColor() + "\n getClickAction: " + notification.getClickAction()
                    + "\n getChannelId: " + notification.getChannelId() + "\n getLink: " + notification.getLink()
                    + "\n getNotifyId: " + notification.getNotifyId());
        }
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        // setPackage limits delivery of this broadcast to this app's own package. Other apps
        // listening for the same action do not receive the payload text.
        intent.setPackage(getPackageName());
        intent.putExtra("method", "onMessageReceived");
        intent.putExtra("msg", "onMessageReceived called, message id:" + message.getMessageId() + ", payload data:" + message.getData());
        sendBroadcast(intent);

        // processWithin10s only logs. PushManager has already been given the message above.
        processWithin10s(message);
    }

    @Override
    public void onMessageSent(String s) {
        Log.i(TAG, "onMessageSent called, Message id:" + s);
        // This uses the same package-restricted broadcast as onMessageReceived, with "method"
        // naming the callback.
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("method", "onMessageSent");
        intent.putExtra("msg", "onMessageSent called, Message id:" + s);
        sendBroadcast(intent);
    }

    /**
     * This method is called when an error occurs during message sending.
     */
    @Override
    public void onSendError(String s, Exception e) {
        Log.i(TAG, "onSendError called, message id:" + s + ", ErrCode:"
                + ((SendException) e).getErrorCode() + ", description:" + e.getMessage());
        Intent intent = new Intent();
        intent.setAction(CODELABS_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra("method", "onSendError");
        intent.putExtra("msg", "onSendError called, message id:" + s + ", ErrCode:"
                + ((SendException) e).getErrorCode() + ", description:" + e.getMessage());
        sendBroadcast(intent);
    }

    /**
     * Hook for handing a message to a background job; currently it only logs.
     *
     * @param remoteMessage RemoteMessage payload
     */
    private void startWorkManagerJob(RemoteMessage remoteMessage) {
        Log.d(TAG, "Start new Job processing.");
    }

    /**
     * Message processing
     *
     * @param remoteMessage RemoteMessage
     */
    private void processWithin10s(RemoteMessage remoteMessage) {
        Log.d(TAG, "Processing now.");

    }

    /**
     * Registers the token with the push server.
     */
    private void refreshedTokenToServer(String token) {
        Log.d(TAG, "sending token to server. token:" + token);
       PushManager.getInstance().registerToken(Utils.getApp(), token);
    }
}
