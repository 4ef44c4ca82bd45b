/*
 * Service connection that stores the bound service's Messenger in PushService, clears its
 * connecting flag, and flushes messages queued while the connection was pending.
 */
package app.push.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.push.common.logger.Logger2;

public class ServiceQueueConnection implements ServiceConnection {
    public final PushService service;

    public ServiceQueueConnection(PushService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (service) {
            service.serviceMessenger = new Messenger(iBinder);
            service.connecting = false;
            // Messages go out in list order; one that fails is logged and dropped, since the list
            // is cleared afterwards.
            for (Message message : service.pendingMessages) {
                try {
                    service.serviceMessenger.send(message);
                } catch (RemoteException e) {
                    Logger2.logError(e);
                }
            }
            service.pendingMessages.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        service.serviceMessenger = null;
        // The connecting flag is cleared here too, so it does not stay set after a lost
        // connection.
        service.connecting = false;
    }


}
