/*
 * Eager singleton that expires stored messages older than a given number of days, either directly
 * through SyncUtils or by starting InitService as a foreground service.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.mirotix.android.wahoo.service.InitService;

public class MessageExpireManager  {

    public static  MessageExpireManager instance = new MessageExpireManager();

    public static MessageExpireManager getInstance() {
        return instance;
    }

    /**
     * Runs synchronously on the caller's thread and returns SyncUtils' result.
     */
    public boolean expireBefore(final int days){
        boolean result=SyncUtils.expireAllMessageBefore(days);
        return result;
    }

    public void expireMessageByService(final Context context){
        Intent service=new Intent(context, InitService.class);
        service.putExtra("action","messgae_expire");
        ContextCompat.startForegroundService(context,service);
    }

}
