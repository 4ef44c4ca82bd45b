/*
 * Picks one push backend for the device by walking a fixed list of four providers.
 * startPushService resets the index, and next advances it to the first provider whose support
 * check passes and starts it, with registerPromise tracking that attempt. registerToken sends the
 * active provider's token to GroukSdk. A rejection cancels the provider and goes through retry,
 * which repeats the same provider or moves on, and a success schedules the repeating check alarm.
 * current, retryCount and registerPromise are state shared by all of these calls, and incoming
 * messages go to PushNotificationUtil.
 */
package com.mirotix.android.wahoo.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.im.android.sdk.Logger;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.push.firebase.GMSPushProvider;
import com.mirotix.android.wahoo.push.huawei.HuaWeiPushProvider;
import com.mirotix.android.wahoo.push.oppo.OppoPushProvider;
import com.mirotix.android.wahoo.push.xiaomi.XiaomiPushProvider;

import app.promise.Promise;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.attachment.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PushManager {

    public static PushManager ourInstance;

    /**
     * List order is the fallback order that next walks, and current indexes into it.
     */
    public List<PushProvider> pushProviders = new ArrayList<>();

    /**
     * 当前使用的下标
     */
    public int current;

    /**
     * Counts failed attempts; below 3 retry repeats the same provider, and at 3 it is reset to 0
     * and the chain moves on.
     */
    public int retryCount;

    /**
     * Created lazily on the first call, and the constructor fixes the provider order at that
     * point.
     */
    public static PushManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new PushManager();
        }
        return ourInstance;
    }

    public PushManager() {
        registerPushProvider(new GMSPushProvider());
        registerPushProvider(new HuaWeiPushProvider());
        registerPushProvider(new XiaomiPushProvider());
        registerPushProvider(new OppoPushProvider());
    }

    private void registerPushProvider(PushProvider pushProvider) {
        pushProviders.add(pushProvider);
    }

    /**
     * Linear search by type; an unknown type, or a null type (equals(null) is false), gives null,
     * and context is not used.
     */
    public PushProvider getPushProvider(Context context, String type) {
        for (PushProvider temp : pushProviders) {
            if (temp.getType().equals(type)) {
                return temp;
            }
        }
        return null;
    }

    public void onMessageReceived(PushMessage message) {
        PushNotificationUtil.getInstance().showNotification(message);
    }

    public void clearNotification(Context context) {
        for (PushProvider provider : pushProviders) {
            provider.clearNotification(context);
        }
    }

    public void startPushService(Context context) {
        Logger.trace("------------------- " + getHandSetInfo());
        // -1 so the pre-increment in next lands on index 0 first.
        current = -1;
        next(context);
    }

    public Promise<Void> registerPromise;

    public void next(final Context context) {
        // With four providers, next goes on only while current is -1 to 2; once the last provider
        // (index 3) has been tried, it returns and nothing further is started.
        if (current < -1 || current >= pushProviders.size() - 1) {
            return;
        }

        final PushProvider pushProvider = pushProviders.get(++current);
        boolean supported = pushProvider.support(context);
        Logger.info("start push provider [%s] with supported %s", pushProvider.getType(), supported);
        if (supported) {
            try {
                if (registerPromise != null) {
                    // Cancels the previous attempt's promise before a new one replaces it.
                    registerPromise.cancel(true);
                }
                registerPromise = Promise.timeout(20, TimeUnit.SECONDS);
                registerPromise.fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                        // Reads the provider through current when the callback runs, not the
                        // provider captured above.
                        PushProvider pushProvider = pushProviders.get(current);
                        pushProvider.cancel(context);
                        Logger.error("register push[%s] failed: \n", pushProvider.getType(), throwable);
                        retry(context);
                    }
                });
                registerPromise.done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void result) {
                        PushProvider pushProvider = pushProviders.get(current);
                        Logger.info("register push[%s] success!!!", pushProvider.getType());
                        mIsConnected = true;
                    }
                });
                Logger.info("start push provider : %s", pushProvider.getType());
                // registerPromise and its callbacks are set before start, so registerToken finds
                // them in place when it reports through them.
                pushProvider.start(context);
            } catch (Throwable t) {
                // A start that throws counts as a failure and goes through retry, like a rejected
                // registration.
                Logger.error("start push provider [%s] error, try next", pushProvider.getType(), t);
                retry(context);
            }
        } else {
            // An unsupported provider is skipped by moving straight to the next index.
            next(context);
        }
    }

    public boolean mIsConnected;

    /**
     * retryCount is incremented first: on calls 1 and 2, current steps back so next retries the
     * same provider; on call 3, retryCount is reset and current stays, so next tries the following
     * provider. The count is reset only here, so it carries over from one provider to the next.
     */
    private void retry(Context context) {
        Logger.info("retry [%s] start push for current [%s]", ++retryCount, current);
        if (retryCount < 3) {
            current--;
        } else {
            retryCount = 0;
        }
        next(context);
    }

    public void stopPush(Context context) {
        for (int i = 0; i < pushProviders.size(); i++) {
            // Null entries are skipped, and every other provider is stopped.
            if (pushProviders.get(i) == null) {
                continue;
            }
            pushProviders.get(i).stop(context);
        }
    }

    /**
     * current must index a provider, and the token is registered under that provider's type. A
     * true reply resolves registerPromise and starts the alarm. A false reply or a failed call
     * rejects it, which runs the fail callback set in next and so goes through retry.
     */
    public void registerToken(final Context context, String token) {
        final String type = pushProviders.get(current).getType();
        Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().registerPush(type, token);
        promise.done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        if (result) {
                            if (registerPromise != null) {
                                registerPromise.resolve(null);
                                startAlarm(context, type);
                            }
                        } else {
                            if (registerPromise != null) {
                                registerPromise.reject(new RuntimeException("register push token with resp failed"));
                            }
                        }
                    }
                });
        promise.fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable throwable) {
                        if (registerPromise != null) {
                            registerPromise.reject(throwable);
                        }
                    }
                });
    }

    /**
     * Fires PushAlarmReceiver 5 s from now and then every 30 s, waking the device, with the type
     * under the "type" key that PushAlarmReceiver.EXT_TYPE reads. The fixed request code 10053
     * with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later call updates the type and
     * replaces the earlier alarm instead of adding one.
     */
    private void startAlarm(Context context, String type) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PushAlarmReceiver.class);
        intent.putExtra("type", type);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                10053, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 5000, 30000,
                pendingIntent);
    }

    /**
     * Builds a device summary with one labelled line per android.os.Build field, used only in
     * startPushService's trace log.
     */
    private String getHandSetInfo() {
        StringBuilder handSetInfo = new StringBuilder();
        handSetInfo.append("手机型号:").append(android.os.Build.MODEL);
        handSetInfo.append("\n系统版本:").append(android.os.Build.VERSION.RELEASE);

        handSetInfo.append("\n产品型号:").append(android.os.Build.PRODUCT);
        handSetInfo.append("\n版本显示:").append(android.os.Build.DISPLAY);
        handSetInfo.append("\n基带版本:").append(android.os.Build.BOARD);
        handSetInfo.append("\n系统定制商:").append(android.os.Build.BRAND);
        handSetInfo.append("\n设备参数:").append(android.os.Build.DEVICE);
        handSetInfo.append("\n开发代号:").append(android.os.Build.VERSION.CODENAME);
        handSetInfo.append("\nSDK版本号:").append(android.os.Build.VERSION.SDK_INT);
        handSetInfo.append("\nCPU类型:").append(android.os.Build.CPU_ABI);
        handSetInfo.append("\n硬件类型:").append(android.os.Build.HARDWARE);
        handSetInfo.append("\n主机:").append(android.os.Build.HOST);
        handSetInfo.append("\n生产ID:").append(android.os.Build.ID);
        handSetInfo.append("\nROM制造商:").append(android.os.Build.MANUFACTURER);
        return handSetInfo.toString();
    }
}
