/*
 * Records the outcome of push registration and unregistration. For a register result whose f() is
 * zero, the pending AppInfo found in appInfoMap under the result's k() value is completed with the
 * returned id and secret, device id and version name. It is marked valid, cached in
 * PushPreferences and saved as JSON in shared preferences. Every register result, whether it
 * succeeded or not, is then passed to StatsReporter. Unregister results are reported the same way.
 */
package app.push.task;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.xmpush.thrift.ak;
import com.xiaomi.xmpush.thrift.ar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.common.StringUtil;
import app.crypto.DeviceUtils;
import app.push.base.util.log.Logger2;

public class AppInfoRegistry
{

    /**
     * Pending app records keyed by the same string that register results return from k(). An entry
     * must be put here before its result arrives; otherwise a successful result updates only the
     * statistics.
     */
    public static Map<String, PushPreferences.AppInfo> appInfoMap = new HashMap<>();

    static
    {
        new HashMap<>();
    }

    public static void handleRegisterResult(Context context, ak ak)
    {
        String s = ak.k();
        // Only a zero f() updates the stored info. Any other value skips straight to reporting.
        if (ak.f() == 0L)
        {
            PushPreferences.AppInfo appinfo = appInfoMap.get(s);
            if (appinfo != null)
            {
                String regId = ak.h;
                String regSec = ak.i_3;
                appinfo.regId = regId;
                appinfo.regSec = regSec;
                appinfo.devId = DeviceUtils.getDevId(appinfo.context);
                appinfo.versionName = appinfo.getVersionName();
                appinfo.valid = true;
                PushPreferences preferences = PushPreferences.getInstance(context);
                preferences.mHybridAppInfos.put(s, appinfo);
                String json;
                // If building the JSON throws, json becomes null and the putString below still
                // runs, writing null under the key.
                try
                {
                    JSONObject object = new JSONObject();
                    object.put("appId", appinfo.appId);
                    object.put("appToken", appinfo.appToken);
                    object.put("regId", appinfo.regId);
                    object.put("regSec", appinfo.regSec);
                    object.put("devId", appinfo.devId);
                    object.put("vName", appinfo.versionName);
                    object.put("valid", appinfo.valid);
                    object.put("paused", appinfo.paused);
                    object.put("envType", appinfo.envType);
                    object.put("regResource", appinfo.regResource);
                    json = object.toString();
                }
                catch (Throwable e)
                {
                    Logger2.error(e);
                    json = null;
                }
                // There is one preferences entry per app key, prefixed with hybrid_app_info_.
                String key = StringUtil.concat("hybrid_app_info_", s);
                // commit() writes synchronously, so the entry is stored before the result is
                // reported.
                PushPreferences.getSharedPreferences(preferences.mContext).edit().putString(key, json).commit();
            }
        }
        // The id list stays null when no registration id came back, so such results report no ids.
        ArrayList<String> arraylist = null;
        if (!TextUtils.isEmpty(ak.h))
        {
            arraylist = new ArrayList<>();
            arraylist.add(ak.h);
        }
        StatsReporter.report("register", arraylist, ak.f, ak.g, null);
    }

    public static void handleMessage(String s, MiPushMessage mipushmessage)
    {
        TextUtils.isEmpty(s);
    }

    public static void handleUnregisterResult(Context context, ar ar1)
    {
        StatsReporter.report("unregister", null, ar1.f, ar1.g, null);
        ar1.h();
    }

}
