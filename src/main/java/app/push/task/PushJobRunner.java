/*
 * Starts the app's own push channel after first asking the xmsf service for its region, then
 * replays tasks queued on PushService. The request binds xmsf through RegionRequestConnection,
 * whose reply reaches PushHandler, which stores xmsfRegion and wakes this thread through
 * service.lock. After the wait, with or without a region, the service is started and the task
 * queue drained in order.
 */
package app.push.task;

import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.xmpush.thrift.aj;
import com.xiaomi.xmpush.thrift.aq;

import app.push.common.logger.Logger2;

import java.util.HashMap;

public class PushJobRunner implements Runnable {

    public final PushService service;

    public PushJobRunner(PushService pushService) {
        service = pushService;
    }

    @Override
    public void run() {
        // A null or empty default region falls back to China.
        if (TextUtils.isEmpty(PushService.defaultRegion)) {
            PushService.defaultRegion = "China";
        }

        // ask xmsf for its region; the answer is delivered to the client messenger
        Intent regionIntent = new Intent();
        regionIntent.setClassName("com.xiaomi.xmsf", service.getXmsfServiceClassName());
        // Flag 1 is Context.BIND_AUTO_CREATE, so xmsf is started if it is not running.
        service.context.bindService(regionIntent, new RegionRequestConnection(service), 1);

        // If the reply lands before this block, the wait runs the full five seconds but the region
        // check below still sees it.
        synchronized (service.lock) {
            try {
                // wait for query region result and 5s timeout
                service.lock.wait(5 * 1000);
                // An empty region after waking means no reply arrived; the timeout is recorded and
                // the default region applied.
                if (TextUtils.isEmpty(PushService.xmsfRegion)) {
                    service.regionTimeout = true;
                    Logger2.warn("app request xmsf region timeout");

                    PushService.applyDefaultRegion(service);
                }
                Logger2.info("app start own push channel");
                service.startService(service.buildIntent());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The queue is drained only if it holds tasks at this point; otherwise queueFinished is
        // left unchanged.
        if (service.taskQueue != null && service.taskQueue.size() != 0) {
            while (true) {
                PushService.Task task;
                // The queue lock is held only for each poll, not while a task runs.
                synchronized (service.taskQueue) {
                    task = service.taskQueue.poll();
                }
                if (task == null) {
                    break;
                }
                try {
                    // Task types: 1 start, 2 reconnect, 3 cancel by notify id, 4 show
                    // notification, 5 disable push, 6 register, 7 handle message, 8 send packet, 9
                    // upload client data, 10 cancel by notify type, 11 unregister; others are
                    // ignored.
                    switch (task.type) {
                        case 0x1:
                            service.startService(service.buildIntent());
                            break;
                        case 0x2:
                            service.reconnect();
                            break;
                        case 0x3:
                            // A missing key read with toString, or a non-numeric value, throws,
                            // and the catch below skips that task.
                            service.cancelNotification(Integer.parseInt(task.params.get("notifyId").toString()));
                            break;
                        case 0x4:
                            service.showNotification(String.valueOf(task.params.get("title")),
                                    String.valueOf(task.params.get("description")));
                            break;
                        case 0x5:
                            Intent intent = service.buildIntent();
                            intent.setAction("com.xiaomi.mipush.DISABLE_PUSH");
                            service.sendIntent(intent);
                            break;
                        case 0x6:
                            service.handleRegistration((aj) task.params.get("XmPushActionRegistration"),
                                    Boolean.parseBoolean(task.params.get("isEnvChanage").toString()));
                            break;
                        case 0x7:
                            service.handleMessage(
                                    String.valueOf(task.params.get("messageId")),
                                    (com.xiaomi.mipush.sdk.aj) task.params.get("type"),
                                    Boolean.parseBoolean(task.params.get("expand").toString()),
                                    (HashMap) task.params.get("extra"));
                            break;
                        case 0x8:
                            service.sendPacket(
                                    (org.apache.thrift.a) task.params.get("packet"),
                                    (com.xiaomi.xmpush.thrift.a) task.params.get("actionType"),
                                    Boolean.parseBoolean(task.params.get("encrypt").toString()),
                                    Boolean.parseBoolean(task.params.get("pendingIfNecessary").toString()),
                                    (com.xiaomi.xmpush.thrift.u) task.params.get("metaInfo"),
                                    Boolean.parseBoolean(task.params.get("isCache").toString()),
                                    String.valueOf(task.params.get("packageName")),
                                    String.valueOf(task.params.get("appId")));
                            break;
                        case 0x9:
                            service.uploadClientData((com.xiaomi.xmpush.thrift.f_2) task.params.get("ClientUploadDataItem"));
                            break;
                        case 0xa:
                            service.cancelNotificationType(Integer.parseInt(task.params.get("notifyType").toString()));
                            break;
                        case 0xb:
                            service.handleUnregistration((aq) task.params.get("XmPushActionUnRegistration"));
                            break;

                        default:
                            break;
                    }
                } catch (Throwable e) {
                }
            }
            // Set once every queued task has been taken, including tasks that failed.
            PushService.queueFinished = true;
        }
    }
}
