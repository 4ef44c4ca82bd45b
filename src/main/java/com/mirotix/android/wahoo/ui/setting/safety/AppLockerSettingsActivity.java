/*
 * Two rows open SafetyPasswordSettingActivity, one for the lock password and one for the erase
 * password. Two labels show on or off depending on whether SpUtils holds each password.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.widget.TextView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.utils.SpUtils;

/**
 * App lock: the lock password asked for when the app opens, and the erase password, which opens
 * the app with the chats hidden (UnlockActivity). Each row shows whether its password is set.
 */
public class AppLockerSettingsActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_app_locker_setting;
    }

    @Override
    public void afterCreated() {
        findViewById(R.id.layoutLocker).setOnClickListener(v -> SafetyPasswordSettingActivity.createLocker());
        findViewById(R.id.layoutDestroy).setOnClickListener(v -> SafetyPasswordSettingActivity.createDestroyLocker());
    }

    /**
     * The labels are read in onResume so they refresh when the user returns from a password
     * screen. A null password counts as off.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tvLockerState)).setText(SpUtils.getLockerPwd() != null ? R.string.label_on : R.string.label_off);
        ((TextView) findViewById(R.id.tvDestroyState)).setText(SpUtils.getDestroyPwd() != null ? R.string.label_on : R.string.label_off);
    }
}
