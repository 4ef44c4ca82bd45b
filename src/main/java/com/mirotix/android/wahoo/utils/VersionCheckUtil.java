/*
 * Turns the SDK's version check into a sticky NewVersionAvailableEvent plus an optional callback:
 * available with a Version wrapper, unavailable, or onError. count rises once per successful
 * response, whether or not an update exists, but not on failure.
 */
package com.mirotix.android.wahoo.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.bean.Version;
import com.mirotix.android.wahoo.bean.its.VersionCheckCallback;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.NewVersionAvailableEvent;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.model2.AppVersion;

import lib.util.common.text.TextUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Compares the server build number with the installed versionCode and reports the result on the
 * main thread via ThreadUtils.runOnUiThread.
 */
public class VersionCheckUtil {
    /**
     * Shared mutable counter of completed checks; nothing here resets it.
     */
    public static int count = 0;

    public static void versionCheck(final VersionCheckCallback callback) {
        UMSPromise<AppVersion> promise = GroukSdk.getInstance().checkVersion();
        Promise<AppVersion> versionPromise = (Promise<AppVersion>) promise;
        versionPromise.done(new DoneCallback<AppVersion>() {
            @Override
            public void onDone(final AppVersion appVersion) {
                if (appVersion != null) {
                    int ver = appVersion.getBuildNum();

                    String pName = Utils.getApp().getPackageName();

                    // Stays -1 when the package name is empty or the lookup throws, so any build
                    // number of 0 or more then counts as newer.
                    int versionCode = -1;
                    if (!TextUtil.isEmpty(pName)) {
                        PackageInfo info;
                        try {
                            info = Utils.getApp().getPackageManager().getPackageInfo(pName, 0);

                            if (info != null) {
                                versionCode = info.versionCode;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // The comparison is strict, so an equal build number takes the unavailable
                    // path.
                    if (ver > versionCode) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().postSticky(new NewVersionAvailableEvent(true));
                                if (callback != null) {
                                    callback.available(new Version(appVersion));
                                }
                            }
                        });
                        count++;
                        // The return skips the unavailable branch; a null appVersion falls through
                        // to it.
                        return;
                    }
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // postSticky delivers false to currently registered subscribers before the
                        // stored copy is removed.
                        EventBus.getDefault().postSticky(new NewVersionAvailableEvent(false));
                        // drop the stored event so later subscribers do not receive it
                        EventBus.getDefault().removeStickyEvent(NewVersionAvailableEvent.class);
                        if (callback != null) {
                            callback.unavailable();
                        }
                    }
                });
                count++;
            }
        });
        // On failure no event is posted and count is unchanged; the callback still runs on the
        // main thread.
        versionPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });
            }
        });
    }
}
