/*
 * Splash screen that waits two seconds on the main thread and then routes the user. With no login
 * result it opens LoginActivity; a logged-in user goes to UnlockActivity if a locker password is
 * stored and to MainActivity otherwise. The splash then finishes. If a LoginActivity is already in
 * the activity list, it starts nothing and stays open. isItalk chooses between two layouts.
 */
package com.mirotix.android.wahoo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.ui.login.LoginActivity;
import com.mirotix.android.wahoo.ui.setting.safety.UnlockActivity;
import com.mirotix.android.wahoo.utils.SpUtils;

import app.common.CommonUtils;

public class LandingActivity extends BaseActivity {

    @BindView(R.id.loadImg)
    public ImageView loadImg;

    @Override
    public void setStatusBarColor() {
        CommonUtils.setStatusBarColor(this, getResources().getColor(R.color.white));
        CommonUtils.setStatusBarLightMode(this, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields, such as loadImg, against this activity's window.
        ButterKnife.bind(this);
    }

    @Override
    public void afterCreated() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                if (AccountManager.getCurrentLoginResult() != null) {
                    // Do nothing when a login screen is already open
                    boolean isExist = false;
                    // The loop does not stop at the first match; any LoginActivity in the list
                    // sets the flag.
                    for (Activity listActivity : ActivityUtils.getActivityList()) {
                        if (listActivity.getClass().equals(LoginActivity.class)) {
                            isExist = true;
                        }
                    }
                    if (isExist) {
                        // Returns before finish, so the splash stays open behind the existing
                        // login screen.
                        return;
                    }
                    // No stored locker password means no app lock is set, so the user goes
                    // straight to MainActivity.
                    if (CommonUtils.isEmpty(SpUtils.getLockerPwd())) {
                        intent = new Intent(Utils.getApp(), MainActivity.class);
                    } else {
                        intent = new Intent(Utils.getApp(), UnlockActivity.class);
                    }
                } else {
                    intent = new Intent(Utils.getApp(), LoginActivity.class);
                }
                // Finishing after the start means Back from the next screen does not return to the
                // splash.
                CommonUtils.startIntent(intent);
                finish();
            }
        };
        // Posted to the main handler so that the routing and activity start run on the UI thread
        // after 2000 ms.
        ThreadUtils.getMainHandler().postDelayed(runnable, 2000L);

    }

    @Override
    public int getLayoutResource() {
        // isItalk true uses activity_landing, and false uses activity_landing_9527.
        return isItalk() ? R.layout.activity_landing : R.layout.activity_landing_9527;
    }
}
