/*
 * Decides whether the app may draw overlay windows. Below API 23, checkOverlayPermission picks a
 * vendor check from a MIUI system property or from Build.MANUFACTURER; each vendor check calls
 * AppOpsManager.checkOp by reflection for op 24 with the calling uid and package name, returning
 * true only for MODE_ALLOWED and false on any reflection error. From API 23 it uses
 * Settings.canDrawOverlays, also by reflection, except on Meizu, which keeps the AppOps check.
 * Callers reach it through the lazily created singleton from getInstance.
 */
package com.mirotix.android.wahoo.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.RomUtils;

import lib.rom.device.RomChecker;

import java.lang.reflect.Method;

public class PermissionUtils {
    /**
     * Assigned only by getInstance in this class.
     */
    public static PermissionUtils sInstance;

    /**
     * Meizu goes to the AppOps check. Other devices start from true: below API 23 that is the
     * answer, and from API 23 canDrawOverlays decides, but a reflection failure is only logged and
     * leaves the result true.
     */
    private boolean commonROMPermissionCheck(Context context) {
        // 魅族系统单独适配
        if (RomUtils.isMeizu()) {
            return meizuPermissionCheck(context);
        } else {
            Boolean result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class clazz = Settings.class;
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    Log.e("log", Log.getStackTraceString(e));
                }
            }
            return result;
        }
    }

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * racing threads from each creating one.
     */
    public static PermissionUtils getInstance() {
        if (null == sInstance) {
            synchronized (PermissionUtils.class) {
                if (null == sInstance) {
                    sInstance = new PermissionUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * 华为Rom权限检测
     */
    private boolean huaweiPermissionCheck(Context context) {
        // The five vendor checks differ only in their log tag. Starting from false means a device
        // where checkOp cannot be reached is treated as not permitted, unlike in
        // commonROMPermissionCheck.
        boolean result = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = AppOpsManager.class;
            // Outside an incoming binder call, Binder.getCallingUid returns this process's own
            // uid, so the check concerns this app.
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // 24 为悬浮窗权限的 op 码
            int code = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            // Any other mode, such as MODE_IGNORED, MODE_ERRORED or MODE_DEFAULT, counts as
            // denied.
            if (code == AppOpsManager.MODE_ALLOWED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e("HuaweiUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 魅族机型ROM权限检测
     */
    private boolean meizuPermissionCheck(Context context) {
        boolean result = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // 24 为悬浮窗权限的 op 码
            int code = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            if (code == AppOpsManager.MODE_ALLOWED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e("MeizuUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 小米ROM权限检测
     */
    private boolean miuiPermissionCheck(Context context) {
        boolean result = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // 24 为悬浮窗权限的 op 码
            int code = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            if (code == AppOpsManager.MODE_ALLOWED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e("MiuiUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * oppo Rom权限检测
     */
    private boolean oppoROMPermissionCheck(Context context) {
        boolean result = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // 24 为悬浮窗权限的 op 码
            int code = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            if (code == AppOpsManager.MODE_ALLOWED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e("OppoUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 奇虎ROM权限判断
     */
    private boolean qikuPermissionCheck(Context context) {
        boolean result = false;
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class clazz = AppOpsManager.class;
            Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // 24 为悬浮窗权限的 op 码
            int code = (Integer) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName());
            if (code == AppOpsManager.MODE_ALLOWED) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            Log.e("QikuUtils", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Order matters below API 23: a non-empty ro.miui.ui.version.name wins even on another
     * manufacturer, then Meizu, then manufacturer substrings. These substrings are case-sensitive,
     * so "HUAWEI" matches but "Huawei" does not. For example, a HUAWEI device on API 22 uses
     * huaweiPermissionCheck, while the same device on API 26 uses canDrawOverlays.
     */
    public boolean checkOverlayPermission(Context context) {
        // The initial true is overwritten on every branch.
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!TextUtils.isEmpty(RomChecker.getSystemProperty("ro.miui.ui.version.name"))) {
                result = miuiPermissionCheck(context);
            } else if (RomUtils.isMeizu()) {
                result = meizuPermissionCheck(context);
            } else if (Build.MANUFACTURER.contains("HUAWEI")) {
                result = huaweiPermissionCheck(context);
            } else if (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360")) {
                result = qikuPermissionCheck(context);
            } else if (Build.MANUFACTURER.contains("OPPO") || Build.MANUFACTURER.contains("oppo")) {
                result = oppoROMPermissionCheck(context);
            } else {
                result = commonROMPermissionCheck(context);
            }
        } else {
            result = commonROMPermissionCheck(context);
        }
        return result;
    }

}
