/*
 * Handles two message codes on the given looper: 18 carries the xmsf region back from the region
 * request, and 19 drives retries of pending push-switch and token sync actions.
 */
package app.push.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.mipush.sdk.aj;

import app.push.util.PushUtils;

public class PushHandler extends Handler {
    public final PushService service;

    public PushHandler(PushService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void dispatchMessage(Message msg) {
        int what = msg.what;
        if (what == 18) {
            // The region is stored and waiters woken under service.lock, the monitor PushJobRunner
            // waits on for up to five seconds.
            synchronized (service.lock) {
                PushService.xmsfRegion = msg.getData().getString("xmsf_region");
                service.lock.notifyAll();
            }
        } else if (what == 19) {
            String key = (String) msg.obj;
            // arg1 picks the action: 0 disable push, 1 enable push, 2 upload token with
            // registration params.
            int syncType = msg.arg1;
            synchronized (SyncStatusStore.class) {
                if (SyncStatusStore.getInstance(service.context).contains(key)) {
                    // Counts 0 to 9 allow a resend; once the count reaches 10 the key is removed
                    // instead.
                    if (SyncStatusStore.getInstance(service.context).getRetryCount(key) < 10) {
                        // An action is resent only while its status is still syncing, yet the
                        // retry count is raised even when nothing was resent.
                        if (syncType == 0 && "syncing".equals(SyncStatusStore.getInstance(service.context).getStatus(aj.DISABLE_PUSH))) {
                            service.sendSyncAction(key, aj.DISABLE_PUSH, true, null);
                        } else if (1 == syncType && "syncing".equals(SyncStatusStore.getInstance(service.context).getStatus(aj.ENABLE_PUSH))) {
                            service.sendSyncAction(key, aj.ENABLE_PUSH, true, null);
                        } else if (2 == syncType && "syncing".equals(SyncStatusStore.getInstance(service.context).getStatus(aj.UPLOAD_TOKEN))) {
                            service.sendSyncAction(key, aj.UPLOAD_TOKEN, false, PushUtils.buildRegInfoParams(service.context));
                        }
                        SyncStatusStore.getInstance(service.context).increaseRetryCount(key);
                    } else {
                        SyncStatusStore.getInstance(service.context).remove(key);
                    }
                }
            }
        }

    }

}
