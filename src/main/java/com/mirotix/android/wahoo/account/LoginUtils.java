/*
 * Opens the login screen, which it finds by class name through reflection, and passes a login-type
 * extra plus optional data, then finishes the other open activities. newLogin,
 * loginWithAccountList and reLogin differ only in the type constant they pass, and reLogin also
 * adds the phone number under the key "phone".
 */
package com.mirotix.android.wahoo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ActivityUtils;
import com.im.android.sdk.Logger;

import java.util.Collections;
import java.util.List;

public class LoginUtils {

    /**
     * Lets lint check that login receives one of the three LOGIN_TYPE_ constants.
     */
    @IntDef(value = {LOGIN_TYPE_NEW, LOGIN_TYPE_WITH_ACCOUNTS_LIST, LOGIN_TYPE_RELOGIN})
    public @interface LoginType {
    }

    public static final int LOGIN_TYPE_NEW = 1;
    public static final int LOGIN_TYPE_WITH_ACCOUNTS_LIST = 2;
    public static final int LOGIN_TYPE_RELOGIN = 3;

    /**
     * Intent extra key under which login stores the chosen type.
     */
    public static final String LOGIN_TYPE = "login_type";

    public static void newLogin(Context context, boolean isClearAllTask) {
        login(context, LOGIN_TYPE_NEW, isClearAllTask, null);
    }

    public static void loginWithAccountList(Context context, boolean isClearAllTask) {
        login(context, LOGIN_TYPE_WITH_ACCOUNTS_LIST, isClearAllTask, null);
    }

    public static void reLogin(Context context, boolean isClearAllTask, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        login(context, LOGIN_TYPE_RELOGIN, isClearAllTask, bundle);
    }

    public static void login(Context context, @LoginType int loginType, boolean isClearAllTask, Bundle data) {
        Intent intent = null;
        try {
            // If the class is missing, the error is logged and intent stays null, so nothing is
            // started and no activity is finished.
            Class intentClass = Class.forName("com.mirotix.android.wahoo.ui.login.LoginActivity");
            if (intentClass != null) {
                intent = new Intent(context, intentClass);
                intent.setAction("com.mirotix.android.wahoo.ui.login.LoginActivity");
            }
        } catch (ClassNotFoundException e) {
            Logger.error("login intent error:\n", e);
        }

        if (intent != null) {
            if (isClearAllTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // Always added, because starting an activity from a non-activity Context requires
            // FLAG_ACTIVITY_NEW_TASK; together with it, CLEAR_TASK clears the existing task first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(LOGIN_TYPE, loginType);
            if (data != null) {
                intent.putExtras(data);
            }
            context.startActivity(intent);

            // 结束除最上层以外的所有Activity
            List<Activity> activityList = ActivityUtils.getActivityList();
            // The copy lists the top activity first; reversed, the top entry is last.
            Collections.reverse(activityList);
            // Starts at size - 2 so the last entry is kept: for [x, y, z], y and then x are
            // finished, and with one entry the loop does not run. The zero transitions suppress
            // the closing animations.
            for (int i = activityList.size() - 2; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (activity == null) {
                    throw new NullPointerException("Argument 'activity' of type Activity (#0 out of 2, zero-based) is marked by @androidx.annotation.NonNull but got null for it");
                }
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }
    }
}
