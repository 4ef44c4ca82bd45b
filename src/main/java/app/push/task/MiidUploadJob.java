/*
 * Scheduler job that builds a SyncMIID action for this app, with the app id, package name and
 * current miid in its extra map, and hands it to PushService as a Notification packet.
 */
package app.push.task;

import android.content.Context;

import com.xiaomi.xmpush.thrift.ai;

import app.common.util.MapHelper;
import app.push.common.scheduler.TaskScheduler;
import app.push.config.MiidProvider;

import java.util.HashMap;

public class MiidUploadJob extends TaskScheduler.Job {
    public Context context;

    public MiidUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public int getJobId() {
        // Fixed id 10 is what TaskScheduler gets for this job.
        return 10;
    }

    @Override
    public void run() {
        ai action = new ai(PushClient.generatePacketId(), false);
        PushPreferences preferences = PushPreferences.getInstance(this.context);
        action.c(com.xiaomi.xmpush.thrift.r.SyncMIID.W);
        action.b(preferences.settings.appId);
        action.d(this.context.getPackageName());
        HashMap<String, String> hashMap = new HashMap<>();
        // The miid is read at run time, not when the job is built.
        MapHelper.put(hashMap, "miid", MiidProvider.getInstance(this.context).getMiid());
        action.h = hashMap;
        PushService.getInstance(this.context).sendMessage(action, com.xiaomi.xmpush.thrift.a.Notification, true, null);
    }
}
