/*
 * Changes the payment password through three entries on one code-entry screen: the old password,
 * the new one, and the new one again. Each completed entry enables the title bar's text button and
 * installs a handler for that entry. Presses advance through firstInputContent and secondInput,
 * and on the third press a match sends the old and new values to GroukSdk.updatePayPassword. The
 * result is handled on the UI thread: success returns to MainActivity and opens MyWalletActivity,
 * while a false result or a failure keeps this screen and shows a toast.
 */
package com.mirotix.android.wahoo.ui.wallet;

import android.view.View;

import butterknife.BindView;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;

/**
 * 设置转账密码
 */
public class TransferPwdSettingActivity extends BaseActivity implements VerifyCodeEditText.OnInputListener {

    @BindView(R.id.verifyPwdEditView)
    public VerifyCodeEditText verifyPwdEditView;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;

    /**
     * firstInputContent holds the old password and secondInput the new one. Null marks a step not
     * yet reached, and neither is cleared once set.
     */
    public String firstInputContent = null, secondInput = null;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_set_transfer_pwd;
    }

    @Override
    public void afterCreated() {
        verifyPwdEditView.setOnInputListener(this);

        titleBar.setEnableTextBtn(false);
        titleBar.setTitle(getString(R.string.old_pwd));

        // Unlike the wallet-creation screen, this one opens the keyboard on start, after a 60 ms
        // delay posted on the code view.
        verifyPwdEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(verifyPwdEditView.getEditText());
            }
        }, 60);
    }

    @Override
    public void onChange(String input) {
        // Disables the button on every edit, so a partial code is never submitted with an older
        // handler.
        titleBar.setEnableTextBtn(false);
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onComplete(String input) {
        titleBar.setEnableTextBtn(true);
        // Replaced on each completion, so a press always uses the latest full input.
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The step is decided by which fields are still null: none set means the old
                // password, only the first set means the new password, and both set means
                // confirmation.
                if (firstInputContent == null) {
                    firstInputContent = input;
                    doNext();
                } else {
                    if (secondInput == null) {
                        secondInput = input;
                        doThird();
                    } else {
                        // On mismatch only a toast is shown. secondInput stays, so the user
                        // repeats the confirmation against the same new password.
                        if (secondInput.equals(input)) {
                            updatePwd();
                        } else {
                            ToastUtils.showShort(getString(R.string.different_pwd_input));
                        }
                    }
                }
            }
        });
    }

    private void doNext() {
        // Clears the old password from the view; it stays in firstInputContent.
        verifyPwdEditView.clearInputValue();
        verifyPwdEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(verifyPwdEditView.getEditText());
            }
        }, 60);

        titleBar.showTextMenu(getString(R.string.next));
        titleBar.setEnableTextBtn(false);
        titleBar.setTitle(getString(R.string.set_new_pwd));
    }

    private void doThird() {
        // Clears the new password from the view before asking for it again.
        verifyPwdEditView.clearInputValue();

        verifyPwdEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(verifyPwdEditView.getEditText());
            }
        }, 60);

        titleBar.showTextMenu(getString(R.string.set));
        titleBar.setEnableTextBtn(false);
        titleBar.setTitle(getString(R.string.input_new_pwd_again));
    }

    private void updatePwd() {
        startLoading("");
        // Sends the old password and the new one; the confirmation was already compared in the
        // click handler.
        GroukSdk.getInstance().updatePayPassword(firstInputContent, secondInput)
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean aBoolean) {
                        // A false result stops the loading indicator, shows an error and keeps this screen.
                        if (!isDestroyed()) {
                            runOnUiThread(() -> {
                                stopLoading();
                                if (aBoolean) {
                                    redirectToWalletActivity();
                                } else {
                                    ToastUtils.showShort(R.string.failed_with_unknown_error);
                                }
                            });
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(Throwable e) {
                        // Skips UI work if the activity is gone. Otherwise it stops loading and
                        // shows the exception message, leaving all stored inputs so another press
                        // retries.
                        if (!isDestroyed()) {
                            runOnUiThread(() -> {
                                stopLoading();
                                ToastUtils.showShort(e.getMessage());
                            });
                        }
                    }
                });
    }

    private void redirectToWalletActivity() {
        // Keeps MainActivity (false) and finishes the activities above it, then opens the wallet
        // screen.
        ActivityUtils.finishToActivity(MainActivity.class, false);
        ActivityUtils.startActivity(MyWalletActivity.class);
    }
}
