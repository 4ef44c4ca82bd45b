/*
 * Content observer that, on each change, reloads the push switch value into PushService; once it
 * is nonzero, it stops observing and sends the stored pending intent if there is network.
 */
package app.push.task;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import app.push.common.network.HttpClient;
import app.push.config.PushSwitchProvider;

/**
 * Waits until the push switch is turned on, then sends the pending intent.
 */
public class PushSwitchObserver extends ContentObserver {
    public final PushService service;

    public PushSwitchObserver(PushService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        service.switchValue = PushSwitchProvider.getInstance(service.context).getSwitchValue();
        if (service.switchValue.intValue() != 0) {
            // Unregistering on the first nonzero value means a missing network leaves
            // pendingIntent unsent, with no later change retrying it here.
            service.context.getContentResolver().unregisterContentObserver(this);
            if (HttpClient.isNetworkAvailable(service.context) && service.pendingIntent != null) {
                service.sendIntent(service.pendingIntent);
                service.pendingIntent = null;
            }
        }
    }
}
