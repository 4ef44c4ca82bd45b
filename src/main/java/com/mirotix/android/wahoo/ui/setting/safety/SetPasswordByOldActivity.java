/*
 * Lets a signed-in user set or change the account password through GroukSdk, sending the old
 * password along with the new one. afterCreated hides the origin field when the cached login
 * result says no password is set yet. It enables the title bar button only while both new fields
 * hold non-blank text, and wires three check boxes that show or mask each field. Pressing the
 * button runs checkForm, then a bottom confirm dialog, then setPassword. setPassword's promise
 * callbacks update the cached login result on success and report every outcome on the UI thread. A
 * link switches to the phone-based flow and closes this screen.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomConfirmDialog;
import com.mirotix.android.wahoo.widget.Titlebar;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.model.LoginResult;
import com.blankj.utilcode.util.ToastUtils;

public class SetPasswordByOldActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.etOriginPwd)
    public EditText etOriginPwd;
    @BindView(R.id.etNewPwd)
    public EditText etNewPwd;
    @BindView(R.id.etNewPwdConfirm)
    public EditText etNewPwdConfirm;
    @BindView(R.id.setByPhone)
    public TextView setByPhone;
    @BindView(R.id.cb1)
    public CheckBox cb1;
    @BindView(R.id.cb2)
    public CheckBox cb2;
    @BindView(R.id.cb3)
    public CheckBox cb3;

    @BindView(R.id.tvTip)
    public TextView tvTip;

    /**
     * Needs a non-empty new password equal to its confirmation, compared without trimming; "abc"
     * against "abd" shows the input error and no dialog opens.
     */
    private void checkForm() {
        if (etNewPwd.getEditableText().length() > 0 && etNewPwd.getEditableText().toString().equals(etNewPwdConfirm.getEditableText().toString())) {
            editConfirm();
        } else {
            ToastUtils.showShort(R.string.error_input);
        }
    }

    /**
     * The password is read when the dialog's confirm button is pressed, not when the dialog opens.
     */
    private void editConfirm() {
        BottomConfirmDialog.showDialog(this, getString(R.string.set_pwd_confirm), getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPassword(etNewPwd.getEditableText().toString());
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind on an activity uses its decor view and the companion binding class to
        // fill the annotated fields and attach the setByPhone click handler.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_set_pwd_by_old;
    }

    /**
     * Without a login result, the origin field and its check box keep their layout visibility.
     */
    private void initView() {
        if (AccountManager.getCurrentLoginResult() == null) {
            return;
        }
        // hasSetPassword decides whether an old password is expected; cb1 only toggles the origin
        // field, so both are shown or hidden together.
        etOriginPwd.setVisibility(AccountManager.getCurrentLoginResult().hasSetPassword ? View.VISIBLE : View.GONE);
        cb1.setVisibility(AccountManager.getCurrentLoginResult().hasSetPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    public void afterCreated() {

        initView();

        titleBar.setTextBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForm();
            }
        });
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed lengths are used, so spaces alone keep the button disabled; the same
                // test runs from both watchers, so editing either field updates it.
                titleBar.setEnableTextBtn(etNewPwd.getEditableText().toString().trim().length() > 0 && etNewPwdConfirm.getEditableText().toString().trim().length() > 0);
            }
        });
        etNewPwdConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleBar.setEnableTextBtn(etNewPwd.getEditableText().toString().trim().length() > 0 && etNewPwdConfirm.getEditableText().toString().trim().length() > 0);
            }
        });

        // Checked shows plain text and unchecked masks it again; cb2 and cb3 do the same for the
        // two new-password fields.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etOriginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etOriginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor at the end of the text after the display mode changes.
                etOriginPwd.setSelection(etOriginPwd.getEditableText().length());
            }

        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etNewPwd.setSelection(etNewPwd.getEditableText().length());
            }

        });
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etNewPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etNewPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etNewPwdConfirm.setSelection(etNewPwdConfirm.getEditableText().length());
            }

        });
    }

    private void setPassword(String password) {
        // Shown before the request starts; each outcome path below stops it.
        startLoading("");
        // Sends the origin field text together with the confirmed new password.
        UMSPromise<Boolean> promise = GroukSdk.getInstance().setPasswordByOld(etOriginPwd.getEditableText().toString(), password);
        // Relies on the returned object also being an app Promise, so that done and fail callbacks
        // can be attached.
        Promise<Boolean> p = (Promise<Boolean>) promise;
        p.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                // A false result stops the loading view and shows an input error message.
                if (result) {
                    {
                        // The cached login result is updated so later reads of hasSetPassword,
                        // such as in initView, treat the account as having a password.
                        LoginResult loginResult = AccountManager.getCurrentLoginResult();

                        if (loginResult != null) {
                            loginResult.hasSetPassword = true;
                            AccountManager.setCurrentLoginResult(loginResult);
                        }
                    }
                    // The callbacks are not assumed to arrive on the main thread, so view and
                    // toast work is posted to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                            ToastUtils.showShort(R.string.password_set_success_keep_it_carefully);
                            // The screen closes only on success; after a false or failed result
                            // the form stays filled for another try.
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                            ToastUtils.showShort(R.string.error_input);
                        }
                    });
                }
            }
        });
        // A failure shows the throwable's message as the toast.
        p.fail(new FailCallback() {
            @Override
            public void onFail(Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Finishing here means pressing back from the phone flow does not return to this screen.
     */
    @OnClick(R.id.setByPhone)
    public void onViewClicked() {
        CommonUtils.startActivity(SetPasswordByPhone.class);
        finish();
    }
}
