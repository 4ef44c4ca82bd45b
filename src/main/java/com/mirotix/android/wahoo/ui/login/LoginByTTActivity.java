/*
 * A password login screen. afterCreated binds the views and sets the title and account hint from
 * getLoginWay, which subclasses override to change the label. submit checks both fields, disables
 * the login button and calls GroukSdk.loginWithPassword. Success starts MainActivity in a cleared
 * task; failure enables the button again and shows a password error. Back and the phone-login
 * button both reopen LoginActivity and finish this screen.
 */
package com.mirotix.android.wahoo.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.MainActivity;

import app.common.CommonUtils;

/**
 * Login with the account name and the password; LoginActivity (phone login) closes when it opens
 * this screen, so leaving this screen goes back to it.
 */
public class LoginByTTActivity extends BaseActivity {

    public TextView title;
    public EditText etAccount;
    public EditText etPassword;
    public Button btnLogin;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_login_other;
    }

    /** The name of the login way, shown as title and as the hint of the name field. */
    public int getLoginWay() {
        return R.string.label_login_by_account;
    }

    @Override
    public void afterCreated() {
        title = findViewById(R.id.title);
        etAccount = findViewById(R.id.etAccount);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        title.setText(getLoginWay());
        etAccount.setHint(getLoginWay());
        btnLogin.setOnClickListener(v -> submit());
        findViewById(R.id.btnLoginByPhone).setOnClickListener(v -> onBackPressed());
    }

    private void submit() {
        // The account is trimmed but the password is not, so any spaces in a password are sent as
        // typed. A blank account stops here with the error_input toast.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showShort(R.string.error_input);
            return;
        }
        // The button stays disabled while the request runs, so a second tap cannot send another
        // login.
        btnLogin.setEnabled(false);
        GroukSdk.getInstance().loginWithPassword(account, password, null)
                .done(result -> ThreadUtils.runOnUiThread(() -> {
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity of the task, this
                    // one included, so back from the main screen does not return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }))
                .fail(e -> ThreadUtils.runOnUiThread(() -> {
                    btnLogin.setEnabled(true);
                    // Every failure is shown as the same password-check message, whatever the
                    // cause.
                    ToastUtils.showShort(R.string.g_check_password_fail);
                }));
    }

    @Override
    public void onBackPressed() {
        CommonUtils.openActivity(LoginActivity.class);
        finish();
    }
}
