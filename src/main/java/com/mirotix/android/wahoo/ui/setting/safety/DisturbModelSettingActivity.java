/*
 * Shows one switch built from the saved login result and sends each change to the server through
 * setPushNotify.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.widget.Switch;

import com.bean.pagasus.core.PushNotifyEnums;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.friend.model.LoginResult;

/**
 * Do-not-disturb: on, the server pushes no notifications (the push setting's notify is off).
 */
public class DisturbModelSettingActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_disturb_model_setting;
    }

    @Override
    public void afterCreated() {
        Switch disturb = findViewById(R.id.switchDisturb);
        LoginResult login = AccountManager.getCurrentLoginResult();
        // The switch is on only when the stored user setting is NOT_NOTIFY. A missing login result
        // or a missing setting shows it off.
        disturb.setChecked(login != null && login.userSetting != null && login.userSetting.notify == PushNotifyEnums.NOT_NOTIFY);
        // A click listener is used instead of a check-change listener, so the initial setChecked
        // sends nothing. The value passed is inverted: turning the switch on sends false. If that
        // fails, the switch flips back to off.
        disturb.setOnClickListener(v -> {
            boolean on = disturb.isChecked();
            GroukSdk.getInstance().setPushNotify(!on).fail(e -> runOnUiThread(() -> {
                disturb.setChecked(!on);
                ToastUtils.showShort(e.getMessage());
            }));
        });
    }
}
