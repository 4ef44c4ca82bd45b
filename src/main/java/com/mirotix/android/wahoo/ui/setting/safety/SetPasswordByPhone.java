/*
 * Sends a login verification code to the current user's phone and blocks a new request for one
 * minute. The code and the new password are then submitted through setPasswordByCode. After a
 * successful change, the stored login result is marked as having a password. onDestroy cancels the
 * countdown timer so it stops updating the button.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;
import app.friend.model.LoginResult;
import app.friend.model.UserProfile;

/**
 * Sets the login password with a code sent to the account's phone; the old password is not needed.
 * The link below opens the change with the current password (SetPasswordByOldActivity).
 */
public class SetPasswordByPhone extends BaseActivity {
    public TextView btnGetCode;
    public EditText etCode, etNewPwd, etNewPwdConfirm;
    public CountDownTimer countDownTimer;
    /**
     * The logged-in user. If it is null, the phone label stays empty and asking for a code does
     * nothing.
     */
    public UserProfile me;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_set_pwd_by_phone;
    }

    @Override
    public void afterCreated() {
        me = GroukSdk.getInstance().currentLoginUser();
        btnGetCode = findViewById(R.id.btnGetCode);
        etCode = findViewById(R.id.etCode);
        etNewPwd = findViewById(R.id.etNewPwd);
        etNewPwdConfirm = findViewById(R.id.etNewPwdConfirm);
        if (me != null) {
            ((TextView) findViewById(R.id.tvPhone)).setText("+" + me.areaCode + " " + CommonUtils.nullToEmpty(me.phone));
        }
        btnGetCode.setOnClickListener(v -> sendCode());
        ((Titlebar) findViewById(R.id.titleBar)).setTextBtnClickListener(v -> save());
        // This screen closes, so back from the old-password screen does not return here.
        findViewById(R.id.setByOld).setOnClickListener(v -> {
            CommonUtils.startActivity(SetPasswordByOldActivity.class);
            finish();
        });
    }

    private void sendCode() {
        if (me == null) {
            return;
        }
        // The button is disabled at once so the code cannot be requested twice while a request is
        // running. It is enabled again on failure or when the countdown ends.
        btnGetCode.setEnabled(false);
        GroukSdk.getInstance().getLoginVerifyCode(me.areaCode, me.phone)
                .done(result -> runOnUiThread(() -> {
                    ToastUtils.showShort(R.string.code_send_success);
                    // After the activity is destroyed no countdown starts, so no timer is left
                    // running.
                    if (!isDestroyed()) {
                        countDown();
                    }
                }))
                .fail(e -> runOnUiThread(() -> {
                    btnGetCode.setEnabled(true);
                    ToastUtils.showShort(e.getMessage());
                }));
    }

    /** A new code can be asked for after a minute. */
    private void countDown() {
        // Runs 60000 ms and ticks every 1000 ms. For example, with 59400 ms left the label shows
        // 59, because integer division drops the rest.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText(String.format(getString(R.string.enbale_resend_after_s), String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                btnGetCode.setText(R.string.btn_text_getcode);
                btnGetCode.setEnabled(true);
            }
        }.start();
    }

    private void save() {
        String code = etCode.getText().toString().trim();
        // The password is not trimmed, unlike the code, so spaces count as part of it and must
        // match in the confirm field.
        String password = etNewPwd.getText().toString();
        if (code.isEmpty() || password.isEmpty()) {
            ToastUtils.showShort(R.string.error_input);
            return;
        }
        if (!password.equals(etNewPwdConfirm.getText().toString())) {
            ToastUtils.showShort(R.string.different_pwd_input);
            return;
        }
        startLoading("");
        GroukSdk.getInstance().setPasswordByCode(code, password)
                .done(result -> runOnUiThread(() -> {
                    stopLoading();
                    if (result) {
                        // As SetPasswordByOldActivity does: the old password is asked for from now on.
                        LoginResult loginResult = AccountManager.getCurrentLoginResult();
                        if (loginResult != null) {
                            loginResult.hasSetPassword = true;
                            AccountManager.setCurrentLoginResult(loginResult);
                        }
                        ToastUtils.showShort(R.string.password_set_success_keep_it_carefully);
                        finish();
                    } else {
                        // A false result is reported as wrong input, and the screen stays open.
                        ToastUtils.showShort(R.string.error_input);
                    }
                }))
                .fail(e -> runOnUiThread(() -> {
                    stopLoading();
                    ToastUtils.showShort(e.getMessage());
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops onTick from writing to the button after the activity is gone.
            countDownTimer.cancel();
        }
    }
}
