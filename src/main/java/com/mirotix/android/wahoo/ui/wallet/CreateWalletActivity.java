/*
 * Creates a wallet after the user types the same payment password twice into a code-entry view.
 * Each completed entry enables the title bar's text button and installs a fresh click handler
 * bound to that entry. The first press stores the entry in firstInputContent and resets the view
 * for the repeat; the second press compares the two. A match calls GroukSdk.createWallet, whose
 * result is handled on the UI thread; on success the app returns to MainActivity and opens
 * MyWalletActivity.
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
 * 创建钱包第一步输入2次密码
 */
public class CreateWalletActivity extends BaseActivity implements VerifyCodeEditText.OnInputListener {

    @BindView(R.id.verifyPwdEditView)
    public VerifyCodeEditText verifyPwdEditView;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;

    /**
     * Null while on the first entry. Once set it is never cleared, so a mismatched repeat keeps
     * the original and asks only for the repeat again.
     */
    public String firstInputContent = null;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_set_transfer_pwd;
    }

    @Override
    public void afterCreated() {
        verifyPwdEditView.setOnInputListener(this);
        titleBar.setTitle(getString(R.string.title_create_wallet));
        // The button stays disabled until the code view reports a complete entry.
        titleBar.setEnableTextBtn(false);
    }

    @Override
    public void onChange(String input) {
        // Any edit disables the button again, so a partial code can't be submitted with the
        // handler from an earlier completion.
        titleBar.setEnableTextBtn(false);
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onComplete(String input) {
        titleBar.setEnableTextBtn(true);
        // Replaces the previous handler each time, so the click always acts on the latest complete
        // input.
        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstInputContent == null) {
                    firstInputContent = input;
                    doNext();
                } else {
                    // On mismatch only the toast is shown and the state is left unchanged, keeping
                    // the user on the repeat step.
                    if (input.equals(firstInputContent)) {
                        //创建钱包
                        create(firstInputContent);
                    } else {
                        ToastUtils.showShort(getString(R.string.different_pwd_input));
                    }
                }
            }
        });

        // Reopens the soft keyboard after a 60 ms delay posted on the code view.
        verifyPwdEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(verifyPwdEditView.getEditText());
            }
        }, 60);
    }

    private void doNext() {
        // Clears the first entry from the view so the repeat starts empty; firstInputContent still
        // holds it.
        verifyPwdEditView.clearInputValue();
        verifyPwdEditView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(verifyPwdEditView.getEditText());
            }
        }, 60);
        // Sets the text button label and the repeat-entry title; the button stays disabled until
        // the next complete entry.
        titleBar.showTextMenu(getString(R.string.create_wallet));
        titleBar.setEnableTextBtn(false);
        titleBar.setTitle(getString(R.string.title_repeat_input));
    }

    private void create(String password) {
        // The loading indicator is stopped in both the done and fail branches below.
        startLoading("");
        GroukSdk.getInstance().createWallet(password)
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean aBoolean) {
                        // A false result stops the loading indicator and shows an error.
                        if (!isDestroyed()) {
                            // Posts only when the activity is not destroyed, so view and toast
                            // work runs on the main thread whichever thread delivers the result.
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
                        // A failure shows the exception message and leaves the entered passwords
                        // as they are, so pressing the button again retries the creation.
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
        // Finishes the activities above MainActivity while keeping MainActivity itself (false),
        // then opens the wallet screen on top of it.
        ActivityUtils.finishToActivity(MainActivity.class, false);
        ActivityUtils.startActivity(MyWalletActivity.class);
    }
}
