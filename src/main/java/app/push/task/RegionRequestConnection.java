/*
 * Service connection used when binding xmsf: on connect it sends a code-18 region request whose
 * reply goes to PushService's clientMessenger.
 */
package app.push.task;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class RegionRequestConnection implements ServiceConnection {
    public final PushService service;

    public RegionRequestConnection(PushService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (service) {
            Messenger messenger = new Messenger(iBinder);
            Message obtain = Message.obtain(null, 0);
            // Code 18 is the one PushHandler treats as the region reply carrying xmsf_region.
            obtain.what = 18;
            obtain.replyTo = service.clientMessenger;
            try {
                messenger.send(obtain);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // After a disconnect clientMessenger is null, so a later request is sent with no reply
        // target.
        service.clientMessenger = null;
    }
}
