/*
 * Static helpers for a push client, grouped around a few shared flows. Outgoing messages are
 * serialized, optionally AES-encrypted with the stored regSecret, wrapped by buildPushPacket using
 * the cached UserAccount, and written to the service's PushConnection. Incoming payloads go the
 * other way through parsePacketBody and deserialize. The account is read once from the
 * "mipush_account" preferences or fetched by registerAccount, then kept in the static account
 * field until clearAccount wipes it. The rest checks the host app's manifest, maps network
 * exceptions to numeric codes and error types, tries HTTP hosts in turn, downloads images and
 * reads device and Wi-Fi details.
 */
package app.push.util;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.BitmapFactory;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.k$a;
import com.xiaomi.mipush.sdk.v;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.ap;
import com.xiaomi.smack.l_2;
import com.xiaomi.xmpush.thrift.aa;
import com.xiaomi.xmpush.thrift.ae;
import com.xiaomi.xmpush.thrift.af;
import com.xiaomi.xmpush.thrift.ag;
import com.xiaomi.xmpush.thrift.ah;
import com.xiaomi.xmpush.thrift.ai;
import com.xiaomi.xmpush.thrift.ak;
import com.xiaomi.xmpush.thrift.am;
import com.xiaomi.xmpush.thrift.an;
import com.xiaomi.xmpush.thrift.ar;
import com.xiaomi.xmpush.thrift.at;
import com.xiaomi.xmpush.thrift.g_2;
import com.xiaomi.xmpush.thrift.h_2;
import com.xiaomi.xmpush.thrift.i_2;
import com.xiaomi.xmpush.thrift.m_2;
import com.xiaomi.xmpush.thrift.q_2;
import com.xiaomi.xmpush.thrift.s;
import com.xiaomi.xmpush.thrift.u;
import com.xiaomi.xmpush.thrift.x;
import com.xiaomi.xmpush.thrift.z;

import app.push.task.MiTinyDataClient;
import app.push.task.ThriftTypeMap;
import app.push.task.HmsManagerHolder;
import app.push.task.HmsPushManager;
import app.push.task.HmsTokenLock;
import app.push.task.PushSettings;
import app.push.task.SyncInfoTask;
import app.push.task.PushPreferences;
import app.push.task.ServiceConfig;
import app.push.notification.MessageNotifier;
import app.wire.messages.BindParams;
import app.wire.packet.PushPacket;
import app.wire.connection.PushConnection;
import app.wire.connection.util.IdGenerator;
import app.crypto.AesUtils;
import app.crypto.DeviceUtils;
import app.base.log.PushLogger;
import app.base.runtime.RuntimeConfig;
import app.base.runtime.TaskScheduler;
import app.base.codec.Coder;
import app.base.http.HttpClient;
import app.base.http.KeyValue;
import app.base.reflect.ReflectUtils;
import app.network.hosts.HostManager;
import app.network.hosts.HostRequester;
import app.network.hosts.HostStatRecord;
import app.network.hosts.HostStats;
import app.network.hosts.HttpHostRequester;
import app.push.core.ConfigManager;
import app.push.core.ConfigSwitchMap;
import app.push.core.ErrorReporter;
import app.push.core.GeoFenceDbHelper;
import app.push.core.GeoFenceManager;
import app.push.core.GeoMessageManager;
import app.push.core.ImageResult;
import app.push.core.PacketUtils;
import app.push.core.RegionConfig;
import app.push.core.SettingsStore;
import app.push.core.UserAccount;
import app.stats.ErrorInfo;
import app.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.f_2;
import org.apache.thrift.protocol.k_2;
import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    /**
     * Read only by getDeviceId and not assigned anywhere in this class; until both it and context
     * are set from elsewhere, getDeviceId returns "UNKNOWN".
     */
    public static TelephonyManager telephonyManager;
    public static Context context;
    public static StackTraceElement[] stackTrace;
    /**
     * Cached account shared by loadAccount, registerAccount and clearAccount; null means the next
     * loadAccount call reads the preferences again.
     */
    public static UserAccount account;

    /**
     * Schedules a SyncInfoTask at most once per configured interval, in seconds (default 1209600,
     * which is 14 days), measured from the last time a sync was scheduled rather than from the
     * last call.
     */
    public static void scheduleInfoSync(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mipush_extra", 0);
        long last_sync_info_time = sp.getLong("last_sync_info", -1);
        long new_sync_info_time = System.currentTimeMillis() / 1000;
        long MAX_SYNC_TIME = (long) ConfigManager.getInstance(context).getInt(g_2.SyncInfoFrequency.a(), 1209600);
        // the first run only records the time, later runs sync once the interval has passed
        if (last_sync_info_time != -1) {
            // Math.abs makes a clock moved backwards by more than the interval trigger a sync as
            // well; for example, last=5000 and now=5000+1209601 gives a difference above the
            // limit, so the task runs immediately.
            if (Math.abs(new_sync_info_time - last_sync_info_time) <= MAX_SYNC_TIME) {
                return;
            }
            TaskScheduler.getInstance(context).executor.schedule(new SyncInfoTask(context, true), 0, TimeUnit.SECONDS);
        }
        // Reached only on the first run or after scheduling, so calls that return early inside the
        // interval never move the stored timestamp forward.
        sp.edit().putLong("last_sync_info", new_sync_info_time).commit();
    }

    /**
     * Builds a single "RegInfo" entry whose value is '~'-separated key:value pairs, for example
     * "brand:OTHER~token:abc~package_name:com.example~app_id:12345".
     */
    public static HashMap<String, String> buildRegInfoParams(Context context) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        ApplicationInfo applicationInfo = null;
        try {
            // Flag 128 is GET_META_DATA; without it applicationInfo.metaData stays null and app_id
            // would remain -1.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
        } catch (Exception e) {
            PushLogger.log(4, e.toString());
        }

        // Stays -1 when the package info or its metadata is unavailable; Bundle.getInt yields 0
        // when metadata exists but the key is absent.
        int appid = -1;
        if (applicationInfo != null && applicationInfo.metaData != null) {
            appid = applicationInfo.metaData.getInt("com.huawei.hms.client.appid");
        }

        StringBuilder sb = new StringBuilder("");
        sb.append("brand").append(":").append(PushUtils.getDeviceRom(context).name()).append("~");
        sb.append("token").append(":");
        String token;
        // The read is done while holding the HmsTokenLock class lock, so it cannot interleave with
        // other code that synchronizes on that class while changing the token; a missing token is
        // written as an empty value.
        synchronized (HmsTokenLock.class) {
            token = context.getSharedPreferences("mipush_extra", 0).getString("hms_push_token", "");
        }
        sb.append(token).append("~");

        sb.append("package_name").append(":").append(context.getPackageName()).append("~");
        sb.append("app_id").append(":").append(appid);

        hashMap.put("RegInfo", sb.toString());
        return hashMap;
    }

    /**
     * Wraps a new ai, marked with the given appId, a "package uninstalled" text and a fresh
     * IdGenerator id, as an unencrypted Notification-action packet for the given package.
     */
    public static af buildUninstallMessage(String packageName, String appId) {

        ai uninstallMessage = new ai();
        uninstallMessage.b(appId);
        uninstallMessage.c("package uninstalled");
        uninstallMessage.a(IdGenerator.nextId());
        uninstallMessage.a(false);
        return buildNotificationPacket(packageName, appId, uninstallMessage, com.xiaomi.xmpush.thrift.a.Notification);
    }

    /**
     * Produces the same field layout as buildEncryptablePacket with encryption off: a target with
     * a_4=5 and b_3 "fakeid", the serialized message as payload, the action, c(true), the package
     * name, a(false) and the appId.
     */
    public static <T extends org.apache.thrift.a<T, ?>> af buildNotificationPacket(String packageName, String appId, T message,
            com.xiaomi.xmpush.thrift.a action) {
        byte[] payload = serialize(message);
        af packet = new af();
        x target = new x();
        target.a_4 = 5L;
        target.b_3 = "fakeid";
        packet.a(target);
        packet.a(ByteBuffer.wrap(payload));
        packet.a(action);
        packet.c(true);
        packet.b(packageName);
        packet.a(false);
        packet.a(appId);
        return packet;
    }

    /**
     * Removes everything tied to an uninstalled package in two phases. First it snapshots the
     * matching geofences under the manager lock, then it deletes their database rows. Finally, for
     * each snapshot entry, it clears its notification and its geo messages. The snapshot must be
     * taken before the delete, because afterwards the rows are gone and the geo ids could no
     * longer be found.
     */
    public static void onAppUninstalled(Context context, String str) {
        ArrayList<m_2> geofenceList = null;
        GeoFenceManager manager = GeoFenceManager.getInstance(context);
        synchronized (manager) {
            CommonUtils.checkThread(false);

            try {
                // Any failure while listing leaves geofenceList null, which makes the method
                // return before deleting anything.
                ArrayList<m_2> allFences = manager.getAllGeoFences();
                geofenceList = new ArrayList<m_2>();
                for(m_2 geofence : allFences) {
                    if(TextUtils.equals(geofence.g(), str)) {
                        geofenceList.add(geofence);
                    }
                }
            } catch (Exception e) {
                PushLogger.log(4, e.toString());
                geofenceList = null;
            }
        }
        // Nothing is deleted when the package has no geofences, so the database and the
        // notifications are left untouched.
        if (geofenceList == null || geofenceList.size() < 1) {
            return;
        }

        int appsDeleted = 0;
        GeoFenceManager manager2 = GeoFenceManager.getInstance(context);
        synchronized (manager2) {
            CommonUtils.checkThread(false);
            try {
                if (!TextUtils.isEmpty(str)) {
                    // delete returns the number of removed rows; an empty package name skips the
                    // delete and leaves appsDeleted at 0, which is then logged as a failure.
                    appsDeleted = GeoFenceDbHelper.getInstance(manager2.appContext).getDatabase().delete("geofence", "package_name = ?",new String[]{ str });
                    GeoFenceDbHelper.getInstance(manager2.appContext).closeDatabase();
                }
            } catch (Exception e) {
                PushLogger.log(4, e.toString());
            }
        }
        if (appsDeleted == 0) {
            PushLogger.info("appIsUninstalled. failed to delete geofencing with package name. name:" + str);
        }

        for (m_2 geofence : geofenceList) {
            // A null entry stops the whole loop, so geofences after it keep their notifications
            // and geo messages.
            if (geofence == null) {
                PushLogger.info("appIsUninstalled. failed to find geofence with package name. name:" + str);
                return;
            }
            String geoId = geofence.a();
            MessageNotifier notifier = new MessageNotifier(context);
            // The notification is removed under the fixed service package name together with the
            // geofence id, not under the uninstalled package's name.
            notifier.removeNotification(context, "com.xiaomi.xmsf", geoId);
            if (GeoMessageManager.getInstance(context).deleteByGeoId(geofence.a()) == 0) {
              PushLogger.info("appIsUninstalled. failed to delete geoMessage with package name. name:" + str + ", geoId:" + geofence.a());
            }
        }
    }

    /**
     * Requires a live connection in service.g; without one it throws l_2. If buildPushPacket
     * returns null, for example because loadAccount found no stored account, the packet is dropped
     * without an error.
     */
    public static void sendPacket(XMPushService service, af packet) throws l_2 {
        PushConnection connection = service.g;
        if (connection == null) {
            throw new l_2("try send msg while connection is null.");
        }
        PushPacket pushPacket = buildPushPacket(loadAccount(service), packet);
        if (pushPacket != null) {
            connection.sendPacket(pushPacket);
        }
    }

    /**
     * Decodes raw bytes into an af and sends it like sendPacket. A decode failure, or a null
     * result from buildPushPacket (such as when no account is stored), is reported as code
     * 70000003 with "not a valid message" instead of being thrown.
     */
    public static void sendRawPacket(XMPushService service, String packageName, byte[] payload) throws l_2 {
        PushConnection connection = service.g;
        if (connection == null) {
            throw new l_2("try send msg while connection is null.");
        }
        af packet = new af();
        PushPacket pushPacket;
        try {
            deserialize(packet, payload);
            pushPacket = buildPushPacket(loadAccount(service), packet);
        } catch (f_2 thriftException) {
            PushLogger.exception(thriftException);
            pushPacket = null;
        }
        if (pushPacket != null) {
            connection.sendPacket(pushPacket);
            return;
        }
        ErrorReporter.reportInvalidMessage(service, packageName, payload, 70000003, "not a valid message");
    }

    /**
     * Validates the manifest in two stages and throws k$a with a message naming the first problem
     * found. packageInfo must have been fetched with both permissions and requestedPermissions
     * filled in; otherwise the checks treat them as absent.
     */
    public static void checkPermissions(Context context, PackageInfo packageInfo) {
        HashSet<String> permissionsNeeded = new HashSet();
        String packageName = context.getPackageName();
        // The app must define its own receive permission; for package "com.example.app" this is
        // "com.example.app.permission.MIPUSH_RECEIVE". The same name is also required among the
        // uses-permissions.
        String receivePermission = packageName + ".permission.MIPUSH_RECEIVE";
        permissionsNeeded.addAll(Arrays.asList(new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", receivePermission, "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.GET_TASKS", "android.permission.VIBRATE"}));
        boolean hasReceivePermission = false;
        PermissionInfo[] permissionInfos = packageInfo.permissions;
        if (permissionInfos != null) {
            int len = permissionInfos.length;
            int i = 0;
            while (true) {
                if (i < len) {
                    if (receivePermission.equals(permissionInfos[i].name)) {
                        hasReceivePermission = true;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
        // Defining the permission is checked before requesting it, so an app lacking both gets the
        // "is undefined" error first.
        if (!hasReceivePermission) {
            throw new k$a(String.format("<permission android:name=\"%1$s\" .../> is undefined in AndroidManifest.", receivePermission));
        } else {
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions != null) {
                String[] copyPermissions = permissions;
                int len = permissions.length;
                int i = 0;
                while (true) {
                    if (i >= len) {
                        break;
                    }
                    String permission = copyPermissions[i];
                    if (!TextUtils.isEmpty(permission) && permissionsNeeded.contains(permission)) {
                        // Each requested name that is still needed is removed from the set, and
                        // the scan stops early once all seven have been seen.
                        permissionsNeeded.remove(permission);

                        if (permissionsNeeded.isEmpty()) {
                            break;
                        }
                    }
                    i++;
                }
            }

            if (!permissionsNeeded.isEmpty()) {
                // Only one missing name is reported per call, taken from HashSet iteration order;
                // fixing it and re-running may reveal another.
                throw new k$a(String.format("<uses-permission android:name=\"%1$s\"/> is missing in AndroidManifest.", new Object[]{permissionsNeeded.iterator().next()}));
            }
        }
    }

    /**
     * Checks that the required services are declared with the expected enabled, exported and
     * permission attributes, and that paired services share a process. It throws k$a on the first
     * mismatch. PushMessageHandler must be enabled and exported; MessageHandleService must be
     * enabled and not exported.
     */
    public static void checkServices(Context context, PackageInfo packageInfo) {
        HashMap services = new HashMap();
        boolean requiredJobService = true;
        HashMap<String, ServiceConfig> serviceConfigs = new HashMap<String, ServiceConfig>();
        serviceConfigs.put(PushMessageHandler.class.getCanonicalName(), new ServiceConfig(PushMessageHandler.class.getCanonicalName(), true, true, ""));
        serviceConfigs.put(MessageHandleService.class.getCanonicalName(), new ServiceConfig(MessageHandleService.class.getCanonicalName(), true, false, ""));
        if (PushSettings.isSystemPushAvailable(context)) {
            // the job and push services are only required when the app declares one of them
            requiredJobService = false;
            String[] checkServiceNames = new String[]{"com.xiaomi.push.service.XMJobService", "com.xiaomi.push.service.XMPushService"};
            ServiceInfo[] serviceInfos = packageInfo.services;
            // A package without any services counts as zero entries here, so the job and push
            // services stay optional when system push is available.
            int length = serviceInfos == null ? 0 : serviceInfos.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                String serviceName = serviceInfos[i].name;
                if (serviceName != null) {
                    String[] copyCheckServiceNames = checkServiceNames;
                    int nameCount = checkServiceNames.length;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= nameCount) {
                            break;
                        }
                        if (TextUtils.equals(copyCheckServiceNames[i2], serviceName)) {
                            requiredJobService = true;
                            break;
                        }
                        i2++;
                    }
                    if (requiredJobService) {
                        break;
                    }
                }
                i++;
            }
        }
        if (requiredJobService) {
            // The job service must be enabled, not exported and protected by BIND_JOB_SERVICE; the
            // push service must be enabled and not exported, with no permission check.
            serviceConfigs.put("com.xiaomi.push.service.XMJobService", new ServiceConfig("com.xiaomi.push.service.XMJobService", true, false, "android.permission.BIND_JOB_SERVICE"));
            serviceConfigs.put("com.xiaomi.push.service.XMPushService", new ServiceConfig("com.xiaomi.push.service.XMPushService", true, false, ""));
        }

        ServiceInfo[] activeServices = packageInfo.services;
        if (activeServices != null) {
            int length = activeServices.length;
            ServiceInfo activeService;
            for (int i = 0; i < length; i++) {
                activeService = activeServices[i];
                if (!TextUtils.isEmpty(activeService.name) && serviceConfigs.containsKey(activeService.name)) {
                    // Removing each matched config means a service listed twice is only checked
                    // once; whatever remains in serviceConfigs afterwards was never declared.
                    ServiceConfig serviceConfig = (ServiceConfig) serviceConfigs.remove(activeService.name);
                    boolean expEnabled = serviceConfig.enabled;
                    boolean expExported = serviceConfig.exported;
                    String expPermission = serviceConfig.permission;
                    if (expEnabled != activeService.enabled) {
                        throw new k$a(String.format("<service android:name=\"%1$s\" .../> in AndroidManifest had the wrong enabled attribute, which should be android:enabled=%2$b.", new Object[]{activeService.name, Boolean.valueOf(expEnabled)}));
                    } else if (expExported != activeService.exported) {
                        throw new k$a(String.format("<service android:name=\"%1$s\" .../> in AndroidManifest had the wrong exported attribute, which should be android:exported=%2$b.", new Object[]{activeService.name, Boolean.valueOf(expExported)}));
                    } else if (!(TextUtils.isEmpty(expPermission) || TextUtils.equals(expPermission, activeService.permission))) {
                        throw new k$a(String.format("<service android:name=\"%1$s\" .../> in AndroidManifest had the wrong permission attribute, which should be android:permission=\"%2$s\".", new Object[]{activeService.name, expPermission}));
                    } else {
                        // Records each checked service's process name for the same-process rules
                        // below; the loop stops once every required service has been seen.
                        services.put(activeService.name, activeService.processName);
                        if (serviceConfigs.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        }

        if (!serviceConfigs.isEmpty()) {
            throw new k$a(String.format("<service android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.", new Object[]{serviceConfigs.keySet().iterator().next()}));
        } else if (!TextUtils.equals((CharSequence) services.get(PushMessageHandler.class.getCanonicalName()), (CharSequence) services.get(MessageHandleService.class.getCanonicalName()))) {
            throw new k$a(String.format("\"%1$s\" and \"%2$s\" must be running in the same process.", new Object[]{PushMessageHandler.class.getCanonicalName(), MessageHandleService.class.getCanonicalName()}));
        } else if (services.containsKey("com.xiaomi.push.service.XMJobService") && services.containsKey("com.xiaomi.push.service.XMPushService") && !TextUtils.equals((CharSequence) services.get("com.xiaomi.push.service.XMJobService"), (CharSequence) services.get("com.xiaomi.push.service.XMPushService"))) {
            throw new k$a(String.format("\"%1$s\" and \"%2$s\" must be running in the same process.", new Object[]{"com.xiaomi.push.service.XMJobService", "com.xiaomi.push.service.XMPushService"}));
        }
    }

    /**
     * receiverAttrs[0] holds the expected enabled flag and receiverAttrs[1] the expected exported
     * flag; a mismatch throws k$a naming the receiver and the expected value.
     */
    public static void checkReceiverFlags(ActivityInfo activeReceiver, Boolean[] receiverAttrs) {
        if (((Boolean) receiverAttrs[0]).booleanValue() != activeReceiver.enabled) {
            throw new k$a(String.format("<receiver android:name=\"%1$s\" .../> in AndroidManifest had the wrong enabled attribute, which should be android:enabled=%2$b.", new Object[]{activeReceiver.name, receiverAttrs[0]}));
        } else if (((Boolean) receiverAttrs[1]).booleanValue() != activeReceiver.exported) {
            throw new k$a(String.format("<receiver android:name=\"%1$s\" .../> in AndroidManifest had the wrong exported attribute, which should be android:exported=%2$b.", new Object[]{activeReceiver.name, receiverAttrs[1]}));
        }
    }

    /**
     * Checks receivers in three steps: the ping-timer receiver, at least one enabled
     * PushMessageReceiver subclass for the message action, and, when hmsPushEnabled is set, two
     * named receivers via checkReceiverExists. Each failure throws k$a.
     */
    public static void checkReceivers(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent pingIntent = new Intent("com.xiaomi.push.PING_TIMER");
        pingIntent.setPackage(packageName);
        try {
            Class<?> pingReceiverClass = Class.forName("com.xiaomi.push.service.receivers.PingReceiver");
            ActivityInfo pingReceiver = null;
            for (ResolveInfo info : pm.queryBroadcastReceivers(pingIntent, 16384)) {
                ActivityInfo activeInfo = info.activityInfo;
                if (activeInfo != null && pingReceiverClass.getCanonicalName().equals(activeInfo.name)) {
                    pingReceiver = activeInfo;
                    break;
                }
            }
            // Without system push the ping receiver is mandatory; with system push it is only
            // validated if the app declares it. In both cases it must be enabled and not exported.
            if (!PushSettings.isSystemPushAvailable(context)) {
                if (pingReceiver == null) {
                    throw new k$a(String.format("<receiver android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.", new Object[]{"com.xiaomi.push.service.receivers.PingReceiver"}));
                }
                checkReceiverFlags(pingReceiver, new Boolean[]{Boolean.TRUE, Boolean.FALSE});
            } else if (pingReceiver != null) {
                checkReceiverFlags(pingReceiver, new Boolean[]{Boolean.TRUE, Boolean.FALSE});
            }
        } catch (ClassNotFoundException e) {
            PushLogger.exception(e);
        }

        Intent messageIntent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        messageIntent.setPackage(packageName);
        boolean isExistReceiver = false;
        for (ResolveInfo info : pm.queryBroadcastReceivers(messageIntent, 16384)) {
            ActivityInfo activeInfo = info.activityInfo;
            if (activeInfo != null) {
                try {
                    // A receiver counts only if its class loads, extends PushMessageReceiver and
                    // is enabled; the loop stops at the first one that qualifies.
                    isExistReceiver = !TextUtils.isEmpty(activeInfo.name)
                            && PushMessageReceiver.class.isAssignableFrom(Class.forName(activeInfo.name))
                            && activeInfo.enabled;
                } catch (ClassNotFoundException e) {
                    PushLogger.exception(e);
                    // A receiver whose class cannot be loaded is skipped without resetting the
                    // flag, and the search goes on with the next one.
                    continue;
                }
            } else {
                isExistReceiver = false;
            }

            if (isExistReceiver) {
                break;
            }
        }
        if (!isExistReceiver) {
            throw new k$a("Receiver: none of the subclasses of PushMessageReceiver is enabled or defined.");
        }
        if (PushSettings.hmsPushEnabled) {
            checkReceiverExists(context, "com.huawei.android.push.intent.RECEIVE", "com.xiaomi.assemble.control.HmsPushReceiver");
            checkReceiverExists(context, "com.huawei.intent.action.PUSH", "com.huawei.hms.support.api.push.PushEventReceiver");
        }
    }

    /**
     * Resolves receivers for the action str inside this package and requires one whose class name
     * equals receiverName exactly; otherwise it throws k$a. Enabled and exported flags are not
     * checked here.
     */
    public static void checkReceiverExists(Context context, String str, String receiverName) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        Intent receiverIntent = new Intent(str);
        receiverIntent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = pm.queryBroadcastReceivers(receiverIntent, 16384);
        boolean isExist = false;
        for (ResolveInfo info : resolveInfoList) {
            ActivityInfo activeInfo = info.activityInfo;
            if (activeInfo != null && !TextUtils.isEmpty(activeInfo.name) && activeInfo.name.equals(receiverName)) {
                isExist = true;
            } else {
                isExist = false;
            }

            if (isExist) {
                break;
            }
        }
        if (!isExist) {
            throw new k$a(String.format("<receiver android:name=\"%1$s\" .../> is missing or disabled in AndroidManifest.", new Object[]{receiverName}));
        }
    }

    /**
     * Registration is skipped when HmsManagerHolder has no manager for this context.
     */
    public static void registerPackageReceiver(Context context) {
        HmsPushManager pushManager = HmsManagerHolder.getHmsManager(context);
        if (pushManager != null) {
            pushManager.register();
        }
    }

    /**
     * Builds a bit-like sum: the notification status value, plus 4 when the battery is charging or
     * full, plus 8 when the keyguard is on, plus 16 when typed shielding applies. For example, a
     * status value of 1 while charging and locked gives 1+4+8=13.
     */
    public static short getPacketFlags(Context context, af packet) {
        int flags = 0 + CommonUtils.getNotificationStatus(context, packet.f).getValue();
        boolean isCharging = false;
        Intent batteryChanged = null;
        try {
            // Registering a null receiver only returns the current sticky battery intent without
            // subscribing; a failure leaves it null, and the device then counts as not charging.
            batteryChanged = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        } catch (Exception e) {
        }
        if (batteryChanged != null) {
            int batteryStatus = batteryChanged.getIntExtra("status", -1);
            // 2 and 5 are BatteryManager's charging and full statuses; both add the charging bit.
            if (batteryStatus == 2 || batteryStatus == 5) {
                isCharging = true;
            }
        }
        if (isCharging) {
            flags = flags + 4;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        boolean isScreenLock = km.inKeyguardRestrictedInputMode();
        if (isScreenLock) {
            flags = flags + 8;
        }
        if (isTypedShieldEnabled(context, packet)) {
            flags = flags + 16;
        }
        return (short) flags;
    }

    /**
     * Matches package install, change, data-clear, replace, restart and removal broadcasts.
     */
    public static IntentFilter buildPackageIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        intentFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // These broadcasts carry a package: data URI, and a filter without a data scheme matches
        // only intents that carry no data, so without this line none of them would be received.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    /**
     * Returns null when there is no context, Wi-Fi is off, ACCESS_WIFI_STATE is not granted (0 is
     * PERMISSION_GRANTED), or the lookup throws.
     */
    public static DhcpInfo getDhcpInfo(Context context) {
        DhcpInfo dhcpInfo = null;
        if (context == null) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) {
            return null;
        }
        try {
            if (context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == 0) {
                dhcpInfo = wm.getDhcpInfo();
            }
        } catch (Exception e) {
        }
        return dhcpInfo;
    }

    /**
     * Returns the gateway address as dotted text, or null whenever the DHCP info is unavailable or
     * the conversion fails.
     */
    public static String getGatewayIp(Context context) {
        try {
            DhcpInfo dhcpInfo = getDhcpInfo(context);
            if (dhcpInfo == null) {
                return null;
            }
            return intToInetAddress(dhcpInfo.gateway).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * DhcpInfo stores the first octet in the lowest byte, so the bytes are taken from low to high.
     * For example, 0x0101A8C0 becomes C0 A8 01 01, which is 192.168.1.1.
     */
    public static InetAddress intToInetAddress(int ip) {
        byte[] ipData = new byte[]{(byte) (ip & 255), (byte) ((ip >> 8) & 255), (byte) ((ip >> 16) & 255), (byte) ((ip >> 24) & 255)};
        try {
            return InetAddress.getByAddress(ipData);
        } catch (UnknownHostException exception) {
            // getByAddress only rejects arrays of the wrong length, and this one always has four
            // bytes.
            throw new AssertionError();
        }
    }

    /**
     * True only when the package named here is installed with versionCode 6 or higher.
     */
    public static boolean isMetoknlpInstalled(Context context) {
        return isPackageVersionAtLeast(context, "com.xiaomi.metoknlp", 6);
    }

    /**
     * False when the package is not installed or its versionCode is below minVersion; for example,
     * minVersion 6 with versionCode 5 gives false, and versionCode 6 gives true.
     */
    public static boolean isPackageVersionAtLeast(Context context, String packageName, int minVersion) {
        boolean atLeast = true;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null || packageInfo.versionCode < minVersion) {
            atLeast = false;
        }
        return atLeast;
    }

    /**
     * Initializes the shared MiTinyDataClient lazily on the first call that supplies a context: it
     * stores the context, computes availability and processes the init-pending queue. The upload
     * is attempted even when initialization was skipped because context was null.
     */
    public static boolean uploadTinyData(Context context, com.xiaomi.xmpush.thrift.f_2 tinyData) {
        PushLogger.verbose("MiTinyDataClient.upload " + tinyData.d());
        if (MiTinyDataClient.getInstance().context == null) {
            MiTinyDataClient client = MiTinyDataClient.getInstance();
            if (context == null) {
                PushLogger.info("context is null, MiTinyDataClientImp.init() failed.");
            } else {
                client.context = context;
                client.available = client.checkAvailable(context);
                client.processPending("com.xiaomi.xmpushsdk.tinydataPending.init");
            }
        }
        return MiTinyDataClient.getInstance().upload(tinyData);
    }

    /**
     * Wraps a single statistic (package, key, numeric value, message) into a tiny-data record
     * tagged with the "push_sdk_channel" channel and uploads it through uploadTinyData.
     */
    public static boolean uploadStat(Context context, String packageName, String key, long value, String msg) {
        com.xiaomi.xmpush.thrift.f_2 tinyData = new com.xiaomi.xmpush.thrift.f_2();
        tinyData.d(packageName);
        tinyData.c(key);
        tinyData.a(value);
        tinyData.b(msg);
        tinyData.c(true);
        tinyData.a("push_sdk_channel");
        return uploadTinyData(context, tinyData);
    }

    /**
     * Persists the account together with the current virtual device id; loadAccount later compares
     * that id to detect that the stored account belongs to another device.
     */
    public static void saveAccount(Context context, UserAccount account) {
        SharedPreferences sp = context.getSharedPreferences("mipush_account", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("uuid", account.uuid);
        editor.putString("security", account.security);
        editor.putString("token", account.token);
        editor.putString("app_id", account.appId);
        editor.putString("package_name", account.packageName);
        editor.putString("app_token", account.appToken);
        editor.putString("device_id", DeviceUtils.getVirtualDeviceId(context));
        editor.putInt("env_type", account.envType);
        editor.commit();
    }

    /**
     * Applies server-pushed settings from the message's map. Each key that is present
     * (accept_time, aliases, topics, user_accounts) replaces the local set: the set is cleared
     * first, then refilled. Absent keys leave their local values untouched.
     */
    public static void applyLocalInfo(Context context, ai uninstallMessage) {
        PushLogger.info("need to update local info with: " + uninstallMessage.i());
        String accpetTime = (String) uninstallMessage.i().get("accept_time");
        if (accpetTime != null) {
            // The accept time is cleared before splitting, so a value without exactly one '-'
            // clears the window without setting a new one.
            PushSettings.clearAcceptTime(context);
            String[] acceptTimeSlice = accpetTime.split("-");
            if (acceptTimeSlice.length == 2) {
                PushSettings.setAcceptTime(context, acceptTimeSlice[0], acceptTimeSlice[1]);
                // "08:00-22:00" sets that window and unpauses; "00:00-00:00" is treated as
                // pause-all.
                if ("00:00".equals(acceptTimeSlice[0]) && "00:00".equals(acceptTimeSlice[1])) {
                    PushPreferences.getInstance(context).setPaused(true);
                } else {
                    PushPreferences.getInstance(context).setPaused(false);
                }
            }
        }
        String aliases = (String) uninstallMessage.i().get("aliases");
        if (aliases != null) {
            PushSettings.clearAliases(context);
            // An empty string clears all aliases without adding any; "a,b" adds the two aliases
            // "a" and "b".
            if (!"".equals(aliases)) {
                String splitAliases[] = aliases.split(",");
                for (Object alias : splitAliases) {
                    PushSettings.addAlias(context, (String) alias);
                }
            }
        }
        String topics = (String) uninstallMessage.i().get("topics");
        if (topics != null) {
            PushSettings.clearTopics(context);
            if (!"".equals(topics)) {
                String splitTopics[] = topics.split(",");
                for (Object topic : splitTopics) {
                    PushSettings.addTopic(context, (String) topic);
                }
            }
        }
        String accounts = (String) uninstallMessage.i().get("user_accounts");
        if (accounts != null) {
            PushSettings.clearAccounts(context);
            if (!"".equals(accounts)) {
                String splitAccounts[] = accounts.split(",");
                for (Object account : splitAccounts) {
                    PushSettings.addAccount(context, (String) account);
                }
            }
        }
    }

    /**
     * Builds a connection ErrorInfo from the code returned by mapExceptionToCode. A non-zero code
     * selects the type whose value is CONN_SUCCESS's value plus the code; for example, 107
     * (unknown host) maps to CONN_SUCCESS+107. A code of 0 maps to CONN_XMPP_ERR.
     */
    public static ErrorInfo buildConnErrorInfo(Exception exception) {
        Throwable error = exception;
        // An l_2 whose a() is non-null is replaced by that value, so the type and the detail
        // describe the underlying failure.
        if (error instanceof l_2 && ((l_2) error).a() != null) {
            error = ((l_2) error).a();
        }

        ErrorInfo errorInfo = new ErrorInfo();
        String errorMsg = error.getMessage();
        // When there is a cause, its message is used in the detail text instead of the outer
        // exception's message.
        if (error.getCause() != null) {
            errorMsg = error.getCause().getMessage();
        }

        int socketErrorCode = mapExceptionToCode(error);
        String detail = error.getClass().getSimpleName() + ":" + errorMsg;
        if (socketErrorCode != 0) {
            errorInfo.type = com.xiaomi.push.thrift.a.a(com.xiaomi.push.thrift.a.CONN_SUCCESS.a() + socketErrorCode);
            if (errorInfo.type == com.xiaomi.push.thrift.a.CONN_BOSH_ERR) {
                Throwable cause = error.getCause();
                // A BOSH error caused by an UnknownHostException is narrowed to the more specific
                // unknown-host type.
                if (cause != null && cause instanceof UnknownHostException) {
                    errorInfo.type = com.xiaomi.push.thrift.a.CONN_BOSH_UNKNOWNHOST;
                }
            }
        } else {
            errorInfo.type = com.xiaomi.push.thrift.a.CONN_XMPP_ERR;
        }

        // Detail text is attached only to the generic catch-all types, where the type alone does
        // not explain the failure.
        if (errorInfo.type == com.xiaomi.push.thrift.a.CONN_TCP_ERR_OTHER || errorInfo.type == com.xiaomi.push.thrift.a.CONN_XMPP_ERR || errorInfo.type == com.xiaomi.push.thrift.a.CONN_BOSH_ERR) {
            errorInfo.detail = detail;
        }
        return errorInfo;
    }

    /**
     * Maps the same socket codes to bind-phase error types. Codes not listed here, such as 102,
     * 107, 399 or 0, all become BIND_XMPP_ERR; detail text is kept only for the generic types.
     */
    public static ErrorInfo buildBindErrorInfo(Exception exception) {
        Throwable error = exception;
        if (error instanceof l_2 && ((l_2) error).a() != null) {
            error = ((l_2) error).a();
        }

        ErrorInfo errorInfo = new ErrorInfo();
        String errorMsg = error.getMessage();
        if (error.getCause() != null) {
            errorMsg = error.getCause().getMessage();
        }

        int socketErrorCode = mapExceptionToCode(error);
        String detail = error.getClass().getSimpleName() + ":" + errorMsg;
        com.xiaomi.push.thrift.a errorType;
        switch (socketErrorCode) {
            case 105: //read timeout
                errorType = com.xiaomi.push.thrift.a.BIND_TCP_READ_TIMEOUT;
                break;
            case 109: //conn reset
                errorType = com.xiaomi.push.thrift.a.BIND_TCP_CONNRESET;
                break;
            case 110: //broken pipe
                errorType = com.xiaomi.push.thrift.a.BIND_TCP_BROKEN_PIPE;
                break;
            case 199:
                errorType = com.xiaomi.push.thrift.a.BIND_TCP_ERR;
                break;
            case 499:
                errorType = com.xiaomi.push.thrift.a.BIND_BOSH_ERR;
                if (errorMsg.startsWith("Terminal binding condition encountered: item-not-found")) {
                    errorType = com.xiaomi.push.thrift.a.BIND_BOSH_ITEM_NOT_FOUND;
                    break;
                }
                break;
            default:
                errorType = com.xiaomi.push.thrift.a.BIND_XMPP_ERR;
                break;
        }

        errorInfo.type = errorType;
        if (errorInfo.type == com.xiaomi.push.thrift.a.BIND_TCP_ERR || errorInfo.type == com.xiaomi.push.thrift.a.BIND_XMPP_ERR || errorInfo.type == com.xiaomi.push.thrift.a.BIND_BOSH_ERR) {
            errorInfo.detail = detail;
        }
        return errorInfo;
    }

    /**
     * Same mapping as buildBindErrorInfo but with channel types. Unlike the other builders, it
     * uses the outer exception's own message in the detail even when a cause exists.
     */
    public static ErrorInfo buildChannelErrorInfo(Exception exception) {
        Throwable error = exception;
        if (error instanceof l_2 && ((l_2) error).a() != null) {
            error = ((l_2) error).a();
        }

        ErrorInfo errorInfo = new ErrorInfo();
        String errorMsg = error.getMessage();
        int socketErrorCode = mapExceptionToCode(error);
        String detail = error.getClass().getSimpleName() + ":" + errorMsg;

        com.xiaomi.push.thrift.a errorType;
        switch (socketErrorCode) {
            case 105:
                errorType = com.xiaomi.push.thrift.a.CHANNEL_TCP_READTIMEOUT;
                break;
            case 109:
                errorType = com.xiaomi.push.thrift.a.CHANNEL_TCP_CONNRESET;
                break;
            case 110:
                errorType = com.xiaomi.push.thrift.a.CHANNEL_TCP_BROKEN_PIPE;
                break;
            case 199:
                errorType = com.xiaomi.push.thrift.a.CHANNEL_TCP_ERR;
                break;
            case 499:
                errorType = com.xiaomi.push.thrift.a.CHANNEL_BOSH_EXCEPTION;
                if (errorMsg.startsWith("Terminal binding condition encountered: item-not-found")) {
                    errorType = com.xiaomi.push.thrift.a.CHANNEL_BOSH_ITEMNOTFIND;
                    break;
                }
                break;
            default:
                errorType = com.xiaomi.push.thrift.a.CHANNEL_XMPPEXCEPTION;
                break;
        }

        errorInfo.type = errorType;
        if (errorInfo.type == com.xiaomi.push.thrift.a.CHANNEL_TCP_ERR || errorInfo.type == com.xiaomi.push.thrift.a.CHANNEL_XMPPEXCEPTION || errorInfo.type == com.xiaomi.push.thrift.a.CHANNEL_BOSH_EXCEPTION) {
            errorInfo.detail = detail;
        }
        return errorInfo;
    }

    /**
     * Applies a config push as one preferences transaction. Pairs built with deleteAbsent=true
     * carry null values for items flagged for deletion; those keys are removed, and the rest are
     * written through putValue. The changes are committed once, and nothing is written when no
     * pairs were produced.
     */
    public static void applyConfigItems(ConfigManager configManager, ag configItem) {
        List<Pair<Integer, Object>> pairs = buildConfigPairs(configItem.a(), true);
        if (configManager == null) {
            throw null;
        } else if (!CommonUtils.isEmpty(pairs)) {
            SharedPreferences.Editor editor = configManager.prefs.edit();
            for (Pair pair : pairs) {
                if(pair.first != null) {
                    String key = configManager.keyOf((Integer)pair.first);
                    if (pair.second == null) {
                        editor.remove(key);
                    } else {
                        configManager.putValue(editor, pair, key);
                    }
                }
            }
            editor.commit();
        }
    }

    /**
     * Converts config items into (code, value) pairs and returns null for an empty input. Items
     * whose type code is unknown to i_2.a are skipped. With deleteAbsent set, an item whose c flag
     * is true becomes (code, null) so that the caller removes it.
     */
    public static List<Pair<Integer, Object>> buildConfigPairs(List<s> configList, boolean deleteAbsent) {
        if (CommonUtils.isEmpty(configList)) {
            return null;
        }
        ArrayList pairs = new ArrayList();
        for (s item : configList) {
            int code = item.a();
            i_2 type = i_2.a(item.c());
            if (type == null) {
                continue;
            }
            if (deleteAbsent && item.c) {
                pairs.add(new Pair(Integer.valueOf(code), null));
                continue;
            }
            Pair pair = null;
            // The switch map turns the i_2 constant into cases 1 to 4, and each case reads the
            // value through the matching getter: f, h, j or l.
            switch (ConfigSwitchMap.$SwitchMap$com$xiaomi$xmpush$thrift$i_2[type.ordinal()]) {
                case 1:
                    pair = new Pair(Integer.valueOf(code), item.f());
                    break;
                case 2:
                    pair = new Pair(Integer.valueOf(code), item.h());
                    break;
                case 3:
                    pair = new Pair(Integer.valueOf(code), item.j());
                    break;
                case 4:
                    pair = new Pair(Integer.valueOf(code), item.l());
                    break;
            }
            pairs.add(pair);
        }
        return pairs;
    }

    /**
     * Builds and sends a BIND packet. Optional fields are set in BindParams only when non-empty,
     * while the signature map always gets every key, with empty strings for missing attributes.
     * The packet carries the channel id parsed from bindInfo.h, which throws NumberFormatException
     * if it is not numeric.
     */
    public static void sendBindRequest(ap.b bindInfo, String str, PushConnection pushConnection) {
        BindParams params = new BindParams();
        if (!TextUtils.isEmpty(bindInfo.c_3)) {
            String encryptedToken = bindInfo.c_3;
            params.hasToken = true;
            params.token = encryptedToken;
        }
        if (!TextUtils.isEmpty(bindInfo.f)) {
            String clientAttrs = bindInfo.f;
            params.hasClientAttrs = true;
            params.clientAttrs = clientAttrs;
        }
        if (!TextUtils.isEmpty(bindInfo.g)) {
            String cloudAttrs = bindInfo.g;
            params.hasCloudAttrs = true;
            params.cloudAttrs = cloudAttrs;
        }
        String kick = bindInfo.e ? "1" : "0";
        params.hasKick = true;
        params.kick = kick;
        // When no method is given, "XIAOMI-SASL" is used, but bindInfo.d itself stays empty, so
        // the signing branch below is not taken.
        if (!TextUtils.isEmpty(bindInfo.d)) {
            params.setMethod(bindInfo.d);
        } else {
            params.hasMethod = true;
            params.method = "XIAOMI-SASL";
        }

        PushPacket bindPacket = new PushPacket();
        bindPacket.setFrom(bindInfo.b_3);
        bindPacket.setChannelId(Integer.parseInt(bindInfo.h));
        bindPacket.packageName = bindInfo.a_4;
        bindPacket.setCommand("BIND", null);
        bindPacket.setPacketId(bindPacket.getPacketId());
        PushLogger.info("[Slim]: bind id=" + bindPacket.getPacketId());
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("challenge", str);
        params2.put("token", bindInfo.c_3);
        params2.put("chid", bindInfo.h);
        params2.put("from", bindInfo.b_3);
        params2.put("id", bindPacket.getPacketId());
        params2.put("to", "xiaomi.com");

        if (bindInfo.e) {
            params2.put("kick", "1");
        } else {
            params2.put("kick", "0");
        }
        if (!TextUtils.isEmpty(bindInfo.f)) {
            params2.put("client_attrs", bindInfo.f);
        } else {
            params2.put("client_attrs", "");
        }
        if (!TextUtils.isEmpty(bindInfo.g)) {
            params2.put("cloud_attrs", bindInfo.g);
        } else {
            params2.put("cloud_attrs", "");
        }

        String securityHash = null;
        // Only the two PASS methods are signed, and they need a non-empty security value; an empty
        // one throws InvalidParameterException before anything is sent.
        if("XIAOMI-PASS".equals(bindInfo.d) || "XMPUSH-PASS".equals(bindInfo.d)) {
            String method = bindInfo.d;
            String security = bindInfo.i_3;
            if (TextUtils.isEmpty(security)) {
                throw new InvalidParameterException("security is not nullable");
            }
            // signature input: method, sorted key=value pairs and the security, joined with '&'
            ArrayList<String> signParts = new ArrayList<String>();
            if (method != null) {
                signParts.add(method.toUpperCase());
            }
            if (!params2.isEmpty()) {
                // TreeMap orders keys as challenge, chid, client_attrs, cloud_attrs, from, id,
                // kick, to, token, so the input reads like
                // "XIAOMI-PASS&challenge=c&chid=5&client_attrs=&...&to=<fixed>&token=t&<security>".
                for (Map.Entry<String, String> entry : new TreeMap<String, String>(params2).entrySet()) {
                    signParts.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
                }
            }
            signParts.add(security);
            StringBuilder signBuilder = new StringBuilder();
            boolean first = true;
            for (String part : signParts) {
                if (!first) {
                    signBuilder.append('&');
                }
                signBuilder.append(part);
                first = false;
            }
            try {
                // The SHA-1 digest of the UTF-8 bytes is encoded with Coder; any failure aborts
                // the bind with IllegalStateException.
                securityHash = String.valueOf(Coder.encode(MessageDigest.getInstance("SHA1").digest(signBuilder.toString().getBytes("UTF-8"))));
            } catch (Exception e) {
                PushLogger.error("CloudCoder.hash4SHA1 ", e);
                throw new IllegalStateException("failed to SHA1");
            }
        } else if("XIAOMI-SASL".equals(bindInfo.d)) {
        }
        params.hasSignature = true;
        params.signature = securityHash;
        bindPacket.setPayload(params.toByteArray(), null);
        pushConnection.sendPacket(bindPacket);
    }

    /**
     * Applies each versioned config block only if its version is newer than the stored one. For
     * example, with a stored version of 1, an incoming 2 is applied and an incoming 1 is skipped.
     * The new version is committed before the block's values, in a separate commit. Values are
     * written without deletions, and pairs with a null value are ignored.
     */
    public static void updateConfigVersions(ConfigManager configManager, ah configItems) {
        List<Pair<Integer, Object>> pairs;
        for (q_2 item : configItems.a()) {
            if (item.a() <= getConfigVersion(configManager, item.d())) {
                continue;
            }

            h_2 word = item.d();
            int value = item.a();
            String key = "oc_version_" + word.a();
            configManager.prefs.edit().putInt(key, value).commit();
            pairs = buildConfigPairs(item.b_3, false);
            if (CommonUtils.isEmpty(pairs)) {
                continue;
            }

            SharedPreferences.Editor editor = configManager.prefs.edit();
            for (Pair configItem : pairs) {
                Object fixedKey = configItem.first;
                if(fixedKey != null && configItem.second != null) {
                    configManager.putValue(editor, configItem, configManager.keyOfCode((Integer)configItem.first));
                }
            }
            editor.commit();
        }
    }

    /**
     * Reads the stored version under "oc_version_" plus the key's a() value. The default is 1 for
     * the key that falls in switch case 1 and 0 for all others, so a version-1 block for that key
     * is skipped until a higher version arrives.
     */
    public static int getConfigVersion(ConfigManager configManager, h_2 key) {
        String fixedKey = "oc_version_" + key.a();
        int defaultVal = 1;
        switch (ConfigSwitchMap.$SwitchMap$com$xiaomi$xmpush$thrift$h_2[key.ordinal()]) {
            case 1:
                break;
            default:
                defaultVal = 0;
                break;
        }
        return configManager.prefs.getInt(fixedKey, defaultVal);
    }

    /**
     * Returns v.OTHER unless the service component named here resolves and the system property
     * gives an API level of 9 or more. A missing component makes getServiceInfo throw, which also
     * yields OTHER.
     */
    public static v getDeviceRom(Context context) {
        try {
            if (context.getPackageManager().getServiceInfo(new ComponentName("com.huawei.hwid", "com.huawei.hms.core.service.HMSCoreService"), 128) != null) {
                boolean isEmuiSupported = false;
                try {
                    String apiLevel = (String) ReflectUtils.invokeStatic("android.os.SystemProperties", "get", "ro.build.hw_emui_api_level", "");
                    // A property that is empty or not numeric leaves the flag false; the parse
                    // error is logged by the inner catch.
                    if (!TextUtils.isEmpty(apiLevel) && Integer.parseInt(apiLevel) >= 9) {
                        isEmuiSupported = true;
                    }
                } catch (Exception e) {
                    PushLogger.exception(e);
                }
                if (isEmuiSupported) {
                    return v.HUAWEI;
                }
            }
        } catch (Exception e) {
            return v.OTHER;
        }
        return v.OTHER;
    }

    /**
     * Applies only to packets whose package is the service package checked in isMiPushService and
     * that carry a "__typed_shield_type" extra. For such a type, the "<type>_shield" preference
     * defaults to true, so a type with no stored setting counts as shielded.
     */
    public static boolean isTypedShieldEnabled(Context context, af packet) {
        String packageName = PacketUtils.getPackageName(packet);
        if (!"com.xiaomi.xmsf".equals(packageName)) {
            return false;
        }
        String typedShieldKey = getTypedShieldType(packet);
        if (TextUtils.isEmpty(typedShieldKey)) {
            return false;
        }
        // Mode 4 is MODE_MULTI_PROCESS, which makes the preferences reload values written by other
        // processes.
        SharedPreferences sp = context.getSharedPreferences("typed_shield_pref", 4);
        sp.contains(typedShieldKey + "_shield");
        return sp.getBoolean(typedShieldKey + "_shield", true);
    }

    public static String getTypedShieldType(af packet) {
        Map<String, String> extra = packet.m().s();
        // A packet whose m().s() map is null yields null, which isTypedShieldEnabled treats as not
        // shielded.
        return extra == null ? null : extra.get("__typed_shield_type");
    }

    public static boolean isGeoEnabled(Context context) {
        return SettingsStore.getInstance(context).getBoolean("mipush_extra", "geo_switch", false);
    }

    public static boolean isMiPushService(Context context) {
        if (!TextUtils.equals(context.getPackageName(), "com.xiaomi.xmsf")) {
            return false;
        }
        return true;
    }

    /**
     * type 0 returns the MAC address, 1 the BSSID and 2 the SSID; any other type, Wi-Fi off, a
     * missing permission or any exception returns null.
     */
    public static String getWifiInfoValue(Context context, int type) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null && wm.isWifiEnabled()) {
                WifiInfo connectionInfo;
                try {
                    if (context.getPackageManager().checkPermission("android.permission.ACCESS_WIFI_STATE", context.getPackageName()) == 0) {
                        connectionInfo = wm.getConnectionInfo();
                    } else {
                        connectionInfo = null;
                    }
                } catch (Exception e) {
                    connectionInfo = null;
                }
                if (connectionInfo == null) {
                    return null;
                }
                if (type == 0) {
                    return connectionInfo.getMacAddress();
                }
                if (type == 1) {
                    return connectionInfo.getBSSID();
                }
                if (type == 2) {
                    String ssid = connectionInfo.getSSID();
                    // The platform quotes SSIDs that are valid UTF-8, so "\"Home\"" becomes Home;
                    // a hex SSID without quotes is returned unchanged.
                    return ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Sends the request to each candidate host for the URL in turn and stops at the first
     * non-empty response. Every attempt's elapsed time and estimated size are recorded in
     * HostStats as a success or a failure. If the device is offline, nothing is sent and null is
     * returned; if all hosts fail, the last response value is returned.
     */
    public static String sendWithFallback(Context context, String url, List<KeyValue> params) {
        String response = null;
        HostRequester requester = new HttpHostRequester();
        if (HttpClient.isNetworkConnected(context)) {
            try {
                ArrayList<String> luckyHosts = new ArrayList<String>();
                HostManager hostManager = HostManager.getInstance();
                if (hostManager == null) {
                    throw null;
                } else if (TextUtils.isEmpty(url)) {
                    throw new IllegalArgumentException("the url is empty");
                } else {
                    HostStats hostStats = hostManager.getHostStats(new URL(url).getHost(), true);
                    luckyHosts = hostStats.getUrls(url);

                    // The original URL is always tried, last if it was not among the candidates;
                    // for example, candidates [A, B] become [A, B, url], and if A throws and B
                    // answers, B's success is recorded and the loop stops.
                    if(!luckyHosts.contains(url)) {
                        luckyHosts.add(url);
                    }
                    for(String luckyHost : luckyHosts) {
                        long createTime = System.currentTimeMillis();
                        try {
                            response = requester.request(context, luckyHost, params);
                            if (!TextUtils.isEmpty(response)) {
                                long responseTime = System.currentTimeMillis() - createTime;
                                // The arguments are passed as (url, params, body), which matches the
                                // parameter roles described on estimateSize.
                                int responseSize = estimateSize(requester, luckyHost, params, response);

                                try {
                                    HostStats hostStats_1 = hostStats;
                                    hostStats_1.recordSuccess(new URL(luckyHost).getHost(), new HostStatRecord(0, responseTime, responseSize, null));
                                } catch (MalformedURLException e) {
                                }
                                // Success ends the loop, so later hosts get no stats entry for
                                // this call.
                                break;
                            } else {
                                long responseTime = System.currentTimeMillis() - createTime;
                                int responseSize = estimateSize(requester, luckyHost, params, response);

                                try {
                                    hostStats.recordFailure(new URL(luckyHost).getHost(), responseTime, responseSize, null);
                                } catch (MalformedURLException e) {

                                }
                            }
                        } catch (IOException e) {
                            // An IOException is recorded as a failure together with the exception,
                            // and the loop moves on to the next host.
                            long responseTime = System.currentTimeMillis() - createTime;
                            int responseSize = estimateSize(requester, luckyHost, params, response);

                            try {
                                hostStats.recordFailure(new URL(luckyHost).getHost(), responseTime, responseSize, e);
                            } catch (MalformedURLException urlException) {
                            }
                            e.printStackTrace();
                        }
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Estimates traffic bytes by requester type. Type 1: 1080, plus the second argument's
     * character length, plus the fourth argument's UTF-8 byte length, plus 132 for every full 1448
     * in (that byte length + 243); for example, 30 and 1300 give 132+1080+30+1300=2542. Other
     * types return -1.
     */
    public static int estimateSize(HostRequester requester, String response, List<KeyValue> params, String hostname) {
        int size = -1;
        if(requester.type == 1) {
            int hostnameLen = response.length();
            int responseLen = utf8Length(hostname);
            int setup = 1080;
            int frames = (responseLen + 243) / 1448;
            int teardown = frames * 132;
            size = teardown + (setup + hostnameLen + responseLen);
        } else if(requester.type == 2) {
            // Type 2 counts the characters of the non-empty keys and values, doubled; for example,
            // the pair "a"="bc" gives 6. With lengths 30 and 100 this gives (6+200)/1448=0 extra
            // frames, so the total is 1011+6+30+100=1147.
            int keyValueLenSum = 0;
            for(KeyValue value : params) {
                if(!TextUtils.isEmpty(value.getKey())) {
                    keyValueLenSum += value.getKey().length();
                }
                if(!TextUtils.isEmpty(value.getValue())) {
                    keyValueLenSum += value.getValue().length();
                }
            }

            keyValueLenSum *= 2;
            int hostnameLen = response.length();
            int responseLen = utf8Length(hostname);
            int overhead = 200;
            int setup = 1011;
            int frames = (keyValueLenSum + overhead) / 1448;
            int teardown = frames * 132;
            size = teardown + (setup + keyValueLenSum + hostnameLen + responseLen);
        }

        return size;
    }

    /**
     * Counts bytes rather than characters, so "é" gives 2; null or empty input gives 0.
     */
    public static int utf8Length(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        try {
            return str.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException ignored) {
            return 0;
        }
    }

    /**
     * Turns a failure into a numeric code: 105 for a timeout, 101 to 110 or 199 for
     * SocketException messages, 107 for an unknown host, 399 for any other l_2 and 0 otherwise. An
     * l_2 wrapping a SocketTimeoutException still gives 105, because the wrapped value is checked.
     */
    public static int mapExceptionToCode(Throwable error) {
        boolean isSmackException = error instanceof l_2;
        if(isSmackException) {
            l_2 smackException = (l_2)error;
            if(smackException.a() != null) {
                error = smackException.a();
            }
        }

        String message = error.getMessage();
        // The cause's message, when present, is matched instead of the outer one, so a wrapper
        // exception is classified by its cause's text.
        if(error.getCause() != null) {
            message = error.getCause().getMessage();
        }

        if(error instanceof SocketTimeoutException) {
            return 105;
        } else if(error instanceof SocketException) {
            // Substrings are tested in this order and the first match wins; for example, "connect
            // failed: ECONNREFUSED (Connection refused)" gives 103.
            if(message.indexOf("Network is unreachable") != -1) {
                return 102;
            } else if(message.indexOf("Connection refused") != -1) {
                return 103;
            } else if(message.indexOf("Connection timed out") != -1) {
                return 105;
            } else if(message.endsWith("EACCES (Permission denied)")) {
                return 101;
            } else if(message.indexOf("Connection reset by peer") != -1) {
                return 109;
            } else if(message.indexOf("Broken pipe") != -1) {
                return 110;
            } else if(message.indexOf("No route to host") != -1) {
                return 104;
            } else {
                // The EACCES and EINVAL cases match only at the end of the message; an unmatched
                // SocketException message gives 199.
                return message.endsWith("EINVAL (Invalid argument)") ? 106 : 199;
            }
        } else if(error instanceof UnknownHostException) {
            return 107;
        } else {
            return isSmackException ? 399 : 0;
        }
    }

    /**
     * Downloads at most 100 KiB with an 8 s connect timeout and a 20 s read timeout. It returns
     * null on an oversized declared length, a non-200 status or an IOException. The stream and the
     * connection are closed in every case.
     */
    public static ImageResult downloadImage(String s) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(s).openConnection();
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.connect();
            int contentLen = conn.getContentLength();
            int maxLen = 100 * 1024;
            // A missing Content-Length is reported as -1 and passes this check, so the read loop
            // below is what enforces the limit in that case.
            if (contentLen > maxLen) {
                PushLogger.info("Bitmap size is too big, max size is " + maxLen + "  contentLen size is " + contentLen + " from url " + s);
                return null;
            }

            int len = conn.getResponseCode();
            if (len != HttpURLConnection.HTTP_OK) {
                PushLogger.info("Invalid Http Response Code " + len + " received");
                return null;
            }
            is = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] proBuf = new byte[1024];
            int count = maxLen;
            while (count > 0) {
                int bytesRead = is.read(proBuf, 0, proBuf.length);
                if (bytesRead == -1) {
                    break;
                }
                count -= bytesRead;
                baos.write(proBuf, 0, bytesRead);
            }

            // Reaching the budget returns ImageResult(null, maxLen) without the bytes; because the
            // loop stops once count hits 0, a body of exactly 102400 bytes is also treated as too
            // large.
            if (count <= 0) {
                PushLogger.info("length " + maxLen + " exhausted.");
                return new ImageResult(null, maxLen);
            }

            byte[] imgData = baos.toByteArray();
            return new ImageResult(imgData, imgData.length);
        } catch (IOException e) {
            PushLogger.exception(e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Picks a downsampling factor so the image is not decoded much larger than 48 dp. At 480 dpi
     * the target is 480/160*48=144 px, so a 600x400 image gives min(4, 2)=2. The bounds-only pass
     * reads from the stream, so decoding the pixels afterwards needs a fresh or reset stream.
     */
    public static int calculateSampleSize(Context context, InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, options);
        if (options.outWidth == -1 || options.outHeight == -1) {
            PushLogger.info("decode dimension failed for bitmap.");
            return 1;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int draweeSize = Math.round((dm.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT) * 48.0f);
        // If either side is already at or below the target, the image is decoded at full size
        // (factor 1).
        if (options.outWidth <= draweeSize || options.outHeight <= draweeSize) {
            return 1;
        }
        return Math.min(options.outWidth / draweeSize, options.outHeight / draweeSize);
    }

    /**
     * Returns null both for a null object and for a serialization error, so callers cannot tell
     * the two cases apart.
     */
    public static <T extends org.apache.thrift.a<T, ?>> byte[] serialize(T obj) {
        if (obj == null) {
            return null;
        }
        try {
            return new org.apache.thrift.g_2(new org.apache.thrift.protocol.a.a_2()).a(obj);
        } catch (f_2 thriftException) {
            PushLogger.error("convertThriftObjectToBytes catch TException.", thriftException);
            return null;
        }
    }

    /**
     * Fills result in place from payload; a null payload throws f_2 instead of producing an empty
     * object.
     */
    public static <T extends org.apache.thrift.a<T, ?>> void deserialize(T result, byte[] payload) throws f_2 {
        if (payload == null) {
            throw new f_2("the message byte is empty.");
        }
        new org.apache.thrift.e_2(new k_2.a(true, true, payload.length)).a(result, payload);
    }

    /**
     * Decrypts the payload when packet.c() is true, using the same decoded regSecret that
     * buildEncryptablePacket encrypts with, then picks the body type from the packet's action.
     * Actions not in the switch return null without decoding, so callers must handle a null body.
     */
    public static org.apache.thrift.a parsePacketBody(Context context, af packet) throws f_2, com.xiaomi.mipush.sdk.f_2 {
        byte[] payload;
        if (packet.c()) {
            byte[] key = Coder.decode(PushPreferences.getInstance(context).appInfo.regSecret);
            try {
                payload = AesUtils.decrypt(key, packet.f());
            } catch (Exception e) {
                // A decryption failure is rethrown as the SDK's own f_2, keeping it apart from
                // thrift decoding errors.
                throw new com.xiaomi.mipush.sdk.f_2("the aes decrypt failed.", e);
            }
        } else {
            payload = packet.f();
        }
        com.xiaomi.xmpush.thrift.a action = packet.a();
        boolean isRequest = packet.c;
        org.apache.thrift.a body;
        switch (ThriftTypeMap.$SwitchMap$com$xiaomi$xmpush$thrift$a[action.ordinal()]) {
            case 1:
                body = new ak();
                break;
            case 2:
                body = new ar();
                break;
            case 3:
                body = new com.xiaomi.xmpush.thrift.ap();
                break;
            case 4:
                body = new at();
                break;
            case 5:
                body = new an();
                break;
            case 6:
                body = new z();
                break;
            case 7:
                body = new ae();
                break;
            case 8:
                body = new am();
                break;
            case 9:
                // For action case 9, the packet's c field chooses the body: ai when it is true,
                // otherwise an aa with a(true) set before decoding.
                if (isRequest) {
                    body = new ai();
                    break;
                }
                aa emptyMessage = new aa();
                body = emptyMessage;
                emptyMessage.a(true);
                break;
            case 10:
                body = new ae();
                break;
            default:
                body = null;
                break;
        }
        if (body != null) {
            deserialize(body, payload);
        }
        return body;
    }

    /**
     * Returns the cached account, or rebuilds it from preferences. Missing uuid, token or security
     * returns null without caching. A stored device id that differs from the current virtual id
     * wipes the stored account, so the app has to register again. Synchronized so that concurrent
     * callers see a single cached instance.
     */
    public static synchronized UserAccount loadAccount(Context context) {
        if (account != null) {
            return account;
        }

        SharedPreferences sp = context.getSharedPreferences("mipush_account", 0);
        String uuid = sp.getString("uuid", null);
        String token = sp.getString("token", null);
        String securyty = sp.getString("security", null);
        String appId = sp.getString("app_id", null);
        String appToken = sp.getString("app_token", null);
        String packageName = sp.getString("package_name", null);
        String deviceId = sp.getString("device_id", null);
        int envType = sp.getInt("env_type", 1);
        // Stored ids with the "a-" prefix are replaced by the current virtual id before the
        // comparison below, so such accounts survive the check.
        if (!TextUtils.isEmpty(deviceId) && deviceId.startsWith("a-")) {
            deviceId = DeviceUtils.getVirtualDeviceId(context);
            sp.edit().putString("device_id", deviceId).commit();
        }

        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(securyty)) {
            return null;
        }

        String serverDeviceId = DeviceUtils.getVirtualDeviceId(context);
        // The account is kept when running inside the service package, when either id is empty, or
        // when the ids match; any other mismatch leads to the erase below.
        if ("com.xiaomi.xmsf".equals(context.getPackageName())
                || TextUtils.isEmpty(serverDeviceId)
                || TextUtils.isEmpty(deviceId)
                || deviceId.equals(serverDeviceId)) {

            account = new UserAccount(uuid, token, securyty, appId, appToken, packageName, envType);
            return account;
        }

        PushLogger.log(4, "erase the old account.");
        clearAccount(context);
        return null;
    }

    /**
     * Clears every key in "mipush_account" and drops the cache, so the next loadAccount returns
     * null until saveAccount or registerAccount runs.
     */
    public static void clearAccount(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("mipush_account", 0).edit();
        editor.clear().commit();
        account = null;
    }

    /**
     * Registers the device over HTTP and, on response code 0, saves and caches a new account. A
     * non-zero code is reported with its description and yields null, as does an empty response.
     * Malformed JSON propagates as JSONException.
     */
    public static synchronized UserAccount registerAccount(Context context, String regToken, String appId, String appToken) throws IOException, JSONException {
        String xiaomi_sdk_id = "APP_ID_PLACEHOLDER";
        String xiaomi_sdk_token = "APP_TOKEN_PLACEHOLDER";
        TreeMap params = new TreeMap();
        params.put("devid", DeviceUtils.getDevId(context));
        // Inside the service package, the fixed id, the fixed token and its own package name are
        // used; otherwise the appId and appToken arguments are used, and regToken is sent as the
        // package name.
        String sdkId = context.getPackageName().equals("com.xiaomi.xmsf") ? xiaomi_sdk_id : appId;
        String sdkToken = context.getPackageName().equals("com.xiaomi.xmsf") ? xiaomi_sdk_token : appToken;
        String sdkPkgName = context.getPackageName().equals("com.xiaomi.xmsf") ? "com.xiaomi.xmsf" : regToken;
        params.put("appid", sdkId);
        params.put("apptoken", sdkToken);

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(sdkPkgName, 16384);
        } catch (Exception e) {
            PushLogger.exception(e);
        }
        // If the package cannot be looked up, its version is sent as "0" rather than failing the
        // registration.
        params.put("appversion", packageInfo != null ? String.valueOf(packageInfo.versionCode) : "0");
        params.put("sdkversion", Integer.toString(31));
        params.put("packagename", sdkPkgName);
        params.put("model", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE + "-" + Build.VERSION.INCREMENTAL);
        String imeiMd52 = CommonUtils.md5(DeviceUtils.getImei(context));
        String imei = DeviceUtils.getExtraImei(context);
        String imeiMd5 = imeiMd52;
        // The extra IMEI value, when present, is appended after a comma to the MD5 of the primary
        // one.
        if (!TextUtils.isEmpty(imei)) {
            imeiMd5 = imeiMd52 + "," + imei;
        }
        params.put("imei_md5", imeiMd5);
        int spaceId = DeviceUtils.getSpaceId();
        if (spaceId >= 0) {
            params.put("space_id", Integer.toString(spaceId));
        }

        String macAddress = null;
        try {
            macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            PushLogger.exception(e);
        }
        // The MAC is sent only as an MD5 hash, and only when hashing produced a non-empty result.
        String macHash = CommonUtils.md5(macAddress);
        if (!TextUtils.isEmpty(macHash)) {
            params.put("mac_address", macHash);
        }
        params.put("android_id", DeviceUtils.getAndroidId(context));
        String response = HttpClient.post(context, getRegisterUrl(context), params).body;

        if (!TextUtils.isEmpty(response)) {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getInt("code") == 0) {
                UserAccount userAccount = null;
                JSONObject responseData = responseJson.getJSONObject("data");
                String security = responseData.getString("ssecurity");
                String token = responseData.getString("token");
                String userId = responseData.getString("userId");
                // The uuid is the userId, a fixed domain suffix, "/an" and six random characters;
                // buildPushPacket later splits it at '@' and '/'.
                userAccount = new UserAccount(userId + "@xiaomi.com/an" + CommonUtils.randomString(6), token, security, sdkId, sdkToken, sdkPkgName, RuntimeConfig.envType);
                saveAccount(context, userAccount);
                account = userAccount;
                return userAccount;
            } else {
                ErrorReporter.reportRegisterError(context, responseJson.getInt("code"), responseJson.optString("description"));
                PushLogger.info(response);
            }
        }

        return null;
    }

    /**
     * envType 3 selects a fixed plain-HTTP address. Otherwise, the "Global" region selects the
     * global register host, and anything else picks the sandbox host for envType 2 or the default
     * host, both over HTTPS with the path /pass/register.
     */
    public static String getRegisterUrl(Context context) {
        boolean sandbox = RuntimeConfig.envType == 3;
        if(sandbox) {
            return "http://10.237.14.141:9085/pass/register";
        } else {
            StringBuilder buffer = new StringBuilder();
            boolean globalCN = "Global".equals(RegionConfig.getInstance(context).getRegion());
            if (globalCN) {
                buffer.append("https://register.xmpush.global.xiaomi.com/pass/register");
            } else {
                buffer.append("https://");
                sandbox = RuntimeConfig.envType == 2;
                buffer.append(sandbox ? "sandbox.xmpush.xiaomi.com" : "register.xmpush.xiaomi.com").append("/pass/register");
            }
            return buffer.toString();
        }

    }

    /**
     * Wraps an af into a SECMSG packet on channel 5, sent from the account's uuid. Any
     * NullPointerException, such as a null account, makes the result null, which sendPacket and
     * sendRawPacket treat as nothing to send.
     */
    public static PushPacket buildPushPacket(UserAccount account, af regPacket) {
        try {
            PushPacket pushPacket = new PushPacket();
            pushPacket.setChannelId(5);
            pushPacket.setFrom(account.uuid);
            String pkgName;
            u metaInfo = regPacket.h;
            Map<String, String> extraInfo;
            // The traffic-source package from the meta extras overrides the packet's own package
            // name when it is present and non-empty.
            if (metaInfo == null || (extraInfo = metaInfo.k) == null || TextUtils.isEmpty(pkgName = extraInfo.get("ext_traffic_source_pkg"))) {
                pkgName = regPacket.f;
            }
            pushPacket.packageName = pkgName;
            pushPacket.setCommand("SECMSG", "message");
            String uuid = account.uuid;
            // These fields are rewritten from the uuid before serialization, so the payload
            // carries them; for example, "123@host/anAbCdEf" gives "123" and "anAbCdEf".
            regPacket.g.b_3 = uuid.substring(0, uuid.indexOf("@"));
            regPacket.g.d = uuid.substring(uuid.indexOf("/") + 1);
            // The payload is passed together with the account's security value, and encryptType 1
            // is set after that.
            pushPacket.setPayload(serialize(regPacket), account.security);
            pushPacket.encryptType = 1;
            PushLogger.info("try send mi push message. packagename:" + regPacket.f + " action:" + regPacket.a_4);
            return pushPacket;
        } catch (NullPointerException e) {
            PushLogger.exception(e);
            return null;
        }
    }

    /**
     * Encrypts every action except Registration, using the app's own package name and the stored
     * appId; returns null in the same cases as buildEncryptablePacket.
     */
    public static <T extends org.apache.thrift.a<T, ?>> af buildPacket(Context context, T message, com.xiaomi.xmpush.thrift.a action) {
        return buildEncryptablePacket(context, message, action, !action.equals(com.xiaomi.xmpush.thrift.a.Registration),
                context.getPackageName(), PushPreferences.getInstance(context).appInfo.appId);
    }

    /**
     * Returns null when serialization fails, when encryption is requested but regSecret is empty,
     * or when AES encryption throws. Otherwise the af layout matches buildNotificationPacket, with
     * a() set to the encrypt flag.
     */
    public static <T extends org.apache.thrift.a<T, ?>> af buildEncryptablePacket(Context context, T message,
            com.xiaomi.xmpush.thrift.a action, boolean encrypt, String packageName, String appId) {
        byte[] payload = serialize(message);
        if (payload == null) {
            PushLogger.info("invoke convertThriftObjectToBytes method, return null.");
            return null;
        }
        af packet = new af();
        if (encrypt) {
            String regSecret = PushPreferences.getInstance(context).appInfo.regSecret;
            if (TextUtils.isEmpty(regSecret)) {
                PushLogger.info("regSecret is empty, return null");
                return null;
            }
            // regSecret is decoded with Coder into the AES key, the same key that parsePacketBody
            // uses to decrypt incoming payloads.
            byte[] key = Coder.decode(regSecret);
            try {
                payload = AesUtils.encrypt(key, payload);
            } catch (Exception e) {
                PushLogger.log(4, "encryption error. ");
                return null;
            }
        }
        x target = new x();
        target.a_4 = 5L;
        target.b_3 = "fakeid";
        packet.a(target);
        packet.a(ByteBuffer.wrap(payload));
        packet.a(action);
        packet.c(true);
        packet.b(packageName);
        packet.a(encrypt);
        packet.a(appId);
        return packet;
    }

    /**
     * Returns "UNKNOWN" unless the static context and telephonyManager are both set and
     * READ_PHONE_STATE is granted; any exception also gives "UNKNOWN".
     */
    public static String getDeviceId() {
        String result = null;
        try {
            if (context != null && context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", context.getPackageName()) == 0 && telephonyManager != null) {
                result = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
        }
        if (result == null) {
            return "UNKNOWN";
        }
        return result;
    }

    /**
     * Maps a socket code to the type whose value is GSLB_REQUEST_SUCCESS's value plus the code.
     * Code 0, or a lookup that yields null, falls back to GSLB_TCP_ERR_OTHER, which is also the
     * only type that keeps the detail text.
     */
    public static ErrorInfo buildGslbErrorInfo(Exception exception) {
        Throwable error = exception;
        if (error instanceof l_2) {
            l_2 bException = (l_2) error;
            if (bException.a() != null) {
                error = bException.a();
            }
        }

        ErrorInfo errorInfo = new ErrorInfo();
        String errorMsg = error.getMessage();
        if (error.getCause() != null) {
            errorMsg = error.getCause().getMessage();
        }
        String detail = error.getClass().getSimpleName() + ":" + errorMsg;
        int socketErrorCode = mapExceptionToCode(error);
        if (socketErrorCode != 0) {
            errorInfo.type = com.xiaomi.push.thrift.a.a(com.xiaomi.push.thrift.a.GSLB_REQUEST_SUCCESS.a() + socketErrorCode);
        }
        if (errorInfo.type == null) {
            errorInfo.type = com.xiaomi.push.thrift.a.GSLB_TCP_ERR_OTHER;
        }
        if (errorInfo.type == com.xiaomi.push.thrift.a.GSLB_TCP_ERR_OTHER) {
            errorInfo.detail = detail;
        }
        return errorInfo;
    }

    /**
     * Reads a system property through reflection; any failure returns an empty string, not
     * defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class[] paramTypes = {String.class, String.class};
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", paramTypes).invoke(null, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the first four characters, lowercased, of the MD5 of the sorted, comma-joined list;
     * for example, a digest starting "ABCDEF" gives "abcd". An empty digest, or one of four
     * characters or fewer, gives "".
     */
    public static String getShortDigest(List<String> list) {
        String statInfo = CommonUtils.md5(joinSortedStrings(list));
        return !TextUtils.isEmpty(statInfo) && statInfo.length() > 4 ? statInfo.substring(0, 4).toLowerCase() : "";
    }

    /**
     * Sorts a copy with a Chinese-locale Collator, so the caller's list is left unchanged, and
     * joins the items with commas; for example, ["b", "a"] gives "a,b", and a null or empty list
     * gives "".
     */
    public static String joinSortedStrings(List<String> list) {
        if (CommonUtils.isEmpty(list)) {
            return "";
        }
        List arrayList = new ArrayList(list);
        Collections.sort(arrayList, Collator.getInstance(Locale.CHINA));
        String statInfo = "";
        for (int i = 0; i < arrayList.size(); i++) {
            // The comma is added only once the result is non-empty, so leading empty items leave
            // no separator; for example, ["", "a"] gives "a".
            if (!TextUtils.isEmpty(statInfo)) {
                statInfo = statInfo + ",";
            }
            statInfo = statInfo + ((String) arrayList.get(i));
        }
        return statInfo;
    }
}
