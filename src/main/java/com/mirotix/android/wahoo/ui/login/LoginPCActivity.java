/*
 * Confirms a desktop login for the code passed in the "code" extra by LoginPCActivity.open.
 * afterCreated disables the login button when the code is null. onClick treats every view except
 * btn_login as close. For btn_login it shows loading, sends the code through GroukSdk.loginPc and,
 * on the UI thread, stops loading. It then finishes after a success toast, stays with an
 * unknown-error toast when the answer is not true, or toasts the failure message.
 */
package com.mirotix.android.wahoo.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.common.CommonUtils;
import app.promise.DoneCallback;
import app.promise.Promise;

/**
 * Confirms the desktop login whose QR code (chat://loginPc?code=...) was scanned: "log in" sends
 * the code to the server, close and cancel leave the desktop waiting unconfirmed.
 */
public class LoginPCActivity extends BaseActivity {

    @BindView(R.id.tv_close)
    public TextView tvClose;
    @BindView(R.id.tv_device_tip)
    public TextView tvDeviceTip;
    @BindView(R.id.btn_login)
    public TextView tvLogin;
    @BindView(R.id.btn_cancel)
    public TextView tvCancel;

    public String code;

    public static void open(String code) {
        Intent intent = new Intent(Utils.getApp(), LoginPCActivity.class);
        intent.putExtra("code", code);
        CommonUtils.startActivity(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login_pc;
    }

    @Override
    public void afterCreated() {
        code = getIntent().getStringExtra("code");
        // getCode answers null for a code of another app; there is nothing to confirm then
        tvLogin.setEnabled(code != null);
    }

    public void onClick(View view) {
        if (view.getId() != R.id.btn_login) {
            finish();
            return;
        }
        startLoading("");
        // The cast assumes loginPc answers a Promise of Boolean; the done and fail callbacks are
        // attached one after the other to the same promise.
        Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().loginPc(code);
        promise.done((DoneCallback<Boolean>) ok -> runOnUiThread(() -> {
            stopLoading();
            // Boolean.TRUE.equals treats both null and false as failure, and in that case the
            // screen stays open so the user can try again.
            if (Boolean.TRUE.equals(ok)) {
                ToastUtils.showShort(R.string.login_pc_success);
                finish();
            } else {
                ToastUtils.showShort(R.string.failed_with_unknown_error);
            }
        }));
        promise.fail(e -> runOnUiThread(() -> {
            stopLoading();
            ToastUtils.showShort(e.getMessage());
        }));
    }
}
