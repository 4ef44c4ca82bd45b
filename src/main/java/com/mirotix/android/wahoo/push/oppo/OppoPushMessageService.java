/*
 * Receives OPPO push data messages, parses their content text as JSON into a PushMessage and hands
 * it to PushManager, the same path that the other vendors' receivers use.
 */
package com.mirotix.android.wahoo.push.oppo;

import android.content.Context;

import com.bean.core.json.UMSJSONObject;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.mirotix.android.wahoo.push.PushManager;

import app.attachment.PushMessage;
import com.heytap.msp.push.mode.DataMessage;

public class OppoPushMessageService extends CompatibleDataMessageCallbackService {

    /**
     * Handles a data message delivered by the OPPO push SDK.
     */
    @Override
    public void processMessage(Context context, DataMessage message) {
        PushMessage pushMessage=new PushMessage();
        pushMessage.initWithJSON(UMSJSONObject.fromString(message.getContent()));
        PushManager.getInstance().onMessageReceived(pushMessage);
    }

}
