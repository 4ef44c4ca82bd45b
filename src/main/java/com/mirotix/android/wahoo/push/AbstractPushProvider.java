/*
 * Sets up push providers that run as app components and restarts them when their service has
 * stopped. enableComponents stores the component list and switches each component on. cancel
 * switches the same list off. check restarts the provider when its first component is not among
 * the running services. The components field links these calls, so cancel and check do nothing
 * until enableComponents has run. start and the other PushProvider methods are left to subclasses.
 */
package com.mirotix.android.wahoo.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

import java.util.List;

public abstract class AbstractPushProvider implements PushProvider {

    public ComponentName[] components;

    @Override
    public void cancel(Context context) {
        if (components != null) {
            PackageManager pm = context.getPackageManager();
            for (ComponentName component : components) {
                // DONT_KILL_APP changes the component state without stopping the app process.
                pm.setComponentEnabledSetting(component,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        }
    }

    @Override
    public void check(Context context) {
        if (components != null && components.length > 0) {
            // Only components[0] is matched by class name against the running services, so the
            // other entries never affect the result.
            String className = components[0].getClassName();
            ActivityManager
                    am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo>
                    infoList = am.getRunningServices(Integer.MAX_VALUE);
            boolean isServiceRunning = false;
            if (infoList != null && infoList.size() != 0) {

                for (ActivityManager.RunningServiceInfo runningServiceInfo : infoList) {
                    if (className.equals(runningServiceInfo.service.getClassName())) {
                        isServiceRunning = true;
                        break;
                    }
                }
            }
            // Calls the subclass's start again whenever no running service has that class name,
            // including when the service list is null or empty.
            if (!isServiceRunning) {
                start(context);
            }
        }
    }

    public void enableComponents(Context context, ComponentName... components) {
        this.components = components;
        PackageManager pm = context.getPackageManager();
        for (ComponentName component : components) {
            pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }
}
