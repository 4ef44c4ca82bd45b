/*
 * Callback contract for reporting a UMSMessage's send start, failure, success and later status
 * updates.
 */
package com.mirotix.android.wahoo.core;

import com.bean.core.message.UMSMessage;

public interface MessageSenderListener {

    void onSendStart(UMSMessage message);

    void onSendFailed(UMSMessage message);

    void onSendSuccess(UMSMessage message);

    void updateSendStatus(UMSMessage updateMsg);

}
