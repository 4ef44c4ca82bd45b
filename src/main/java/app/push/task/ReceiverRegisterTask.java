/*
 * Makes sure the shared ConfigStore exists, then schedules a ConfigUpdateTask on the
 * TaskScheduler's executor to run 30 seconds later. Finally it registers a
 * BroadcastActionsReceiver on the app context with the package intent filter.
 */
package app.push.task;

import android.content.Context;

import com.xiaomi.push.mpcd.BroadcastActionsReceiver;

import app.push.base.util.log.Logger2;
import app.push.base.util.task.TaskScheduler;
import app.push.collect.config.ConfigStore;
import app.push.collect.config.ConfigUpdateTask;
import app.push.util.PushUtils;

import java.util.concurrent.TimeUnit;

public final class ReceiverRegisterTask implements Runnable {

    @Override
    public void run() {
        Context context = PushClient.sContext;

        // lazily create the shared config store
        if (ConfigStore.sInstance == null) {
            // The second null test inside the lock stops two threads that both saw null from each
            // building a store.
            synchronized (ConfigStore.class) {
                if (ConfigStore.sInstance == null) {
                    ConfigStore.sInstance = new ConfigStore(context);
                }
            }
        }
        ConfigStore configStore = ConfigStore.sInstance;
        TaskScheduler scheduler = TaskScheduler.getInstance(configStore.mContext);
        ConfigUpdateTask updateTask = new ConfigUpdateTask(configStore);
        scheduler.mExecutor.schedule(updateTask, 30, TimeUnit.SECONDS);

        try {
            BroadcastActionsReceiver receiver = new BroadcastActionsReceiver();
            context.registerReceiver(receiver, PushUtils.buildPackageIntentFilter());
        } catch (Throwable e) {
            Logger2.error(e);
        }
    }
}
