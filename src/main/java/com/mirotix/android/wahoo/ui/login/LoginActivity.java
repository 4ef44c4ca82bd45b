/*
 * Runs a phone-number login screen with two modes, a verification code and a password, that share
 * one input field whose hint, input type and masking are swapped by loginWithCode() and
 * loginWithPwd(). Two text watchers enable the login button only when the phone field is non-empty
 * and the second field holds at least six characters. Requesting a code goes through
 * countDownCheck, which creates a 60-second CountDownTimer that doubles as a lock and is started
 * only after the SDK reports the code as sent. Submitting calls the SDK login for the current
 * mode, blocks the button while the promise is pending, and on success opens MainActivity on a
 * fresh task. Eleven rapid taps on the title open a menu that switches the SDK backend
 * environment.
 */
package com.mirotix.android.wahoo.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.friend.model.LoginResult;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.promise.ResponseCallback;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.im.android.sdk.session.Env;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.MainActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.ui.setting.WebActivity;

import app.common.CommonUtils;

import app.util.PreferenceHelper;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.ccp)
    public CountryCodePicker ccp;

    @BindView(R.id.icClear)
    public CheckBox icClear;

    @BindView(R.id.btnLoginByEmail)
    public TextView btnLoginByEmail;

    @BindView(R.id.btnLoginByTT)
    public TextView btnLoginByTT;

    @BindView(R.id.etPhoneNum)
    public EditText etPhoneNum;

    @BindView(R.id.title)
    public TextView title;

    @BindView(R.id.btnGetCode)
    public Button btnGetCode;

    @BindView(R.id.etInputCode)
    public EditText etInputCode;

    @BindView(R.id.btnLogin)
    public Button btnLogin;

    @BindView(R.id.btnChangeLoginWay)
    public TextView btnChangeLoginWay;

    @BindView(R.id.layoutOtherLoginWaySplitLine)
    public LinearLayout layoutOtherLoginWaySplitLine;

    @BindView(R.id.otherLoginWay)
    public LinearLayout otherLoginWay;

    @BindView(R.id.layout_input)
    public ConstraintLayout layoutInput;

    @BindView(R.id.tvPolicy)
    public TextView tvPolicy;

    /**
     * True means the second field takes a verification code, false means a password. It starts
     * true, and changeLoginWay flips it each time the switch link is tapped.
     */
    public boolean loginWithCode = true;

    /**
     * Non-null from the moment a code is requested until the countdown finishes or the request
     * fails. While it is set, countDownCheck ignores further taps on btnGetCode.
     */
    public CountDownTimer countDownTimer;

    /**
     * lastClickTime and count track consecutive quick taps on the title for the hidden environment
     * menu.
     */
    public long lastClickTime = 0;
    public int count;

    @Override
    public int getLayoutResource() {
        // Both layouts must contain every view id bound by LoginActivity_ViewBinding, because a
        // missing id makes the required lookup throw.
        if (isItalk()) {
            return R.layout.activity_login;
        } else {
            return R.layout.activity_login_9527;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding resolves views from this activity's decor view, so it has to happen after
        // super.onCreate.
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching btnGetCode after the screen is gone.
        // Nulling the field also makes a late code-sent callback skip starting the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void afterCreated() {
        setSpanableStr();
        // Applies the initial mode; with the default value the screen opens in code mode.
        if (loginWithCode) {
            loginWithCode();
        } else {
            loginWithPwd();
        }
        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: phone "5551234" with code "12345" leaves login disabled, and typing a
                // sixth character enables it. The same six-character minimum also applies to
                // passwords.
                if (etInputCode.getEditableText().length() >= 6 && etPhoneNum.getEditableText().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the check from the code field's watcher, so editing either field
                // re-evaluates the button.
                if (etInputCode.getEditableText().length() >= 6 && etPhoneNum.getEditableText().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        icClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only matters in password mode, because icClear is hidden in code mode.
                if (isChecked) {
                    //明文
                    etInputCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //密文
                    etInputCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character.
                etInputCode.setSelection(etInputCode.getEditableText().length());
            }
        });


        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to countDownCheck, which validates the phone number and applies the
                // single-request lock.
                countDownCheck();
            }
        });
        btnLoginByTT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new login screen is opened first and this one is then finished, so Back does
                // not return to it.
                CommonUtils.openActivity(LoginByTTActivity.class);
                finish();
            }
        });
        btnLoginByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openActivity(LoginByEmailActivity.class);
                finish();
            }
        });
        //请求读写sdk权限
        requestStoragePermission(null);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 300 ms of the previous one increments count, and a slower tap
                // resets it to 0. Example: one tap sets count to 0, and ten more quick taps take
                // it to 10 and open the menu. Every further quick tap reopens it, since count
                // stays at 10 or more.
                long tim = System.currentTimeMillis();
                long intervalTime = tim - lastClickTime;
                if (intervalTime < 300) {
                    count++;
                } else {
                    count = 0;
                }
                lastClickTime = tim;
                if (count >= 10) {
                    showChangeEnvDialog();
                }
            }
        });
    }

    /**
     * Returns false and shows a toast if either field is empty. The two branches differ only in
     * the toast message for the current mode.
     */
    private boolean checkForm() {
        if (loginWithCode) {
            if (TextUtils.isEmpty(etPhoneNum.getText()) || TextUtils.isEmpty(etInputCode.getText())) {
                ToastUtils.showShort(getString(R.string.toast_empty_login_info_1));
                return false;
            }
        } else {
            if (TextUtils.isEmpty(etPhoneNum.getText()) || TextUtils.isEmpty(etInputCode.getText())) {
                ToastUtils.showShort(getString(R.string.toast_empty_login_info_2));
                return false;
            }
        }
        return true;
    }

    private void countDownCheck() {
        // A second tap while a request is pending or the countdown is running does nothing.
        if (countDownTimer == null) {
            String phoneStr = etPhoneNum.getEditableText().toString();
            // Rejects an empty number or one containing a space. No other format check is done
            // here.
            if (phoneStr.length() < 1 || phoneStr.contains(" ")) {
                ToastUtils.showShort(R.string.invalid_phone);
                return;
            }
            // Country code comes from the picker as a string and is parsed to int when the request
            // is sent.
            String codeStr = ccp.getSelectedCountryCode();
            // The timer is created here but not started. getVerifyCode starts it only when the SDK
            // reports the code was sent, so a failed request shows no countdown.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time. Example: 45,500 ms remaining
                    // shows "45 s".
                    btnGetCode.setText(millisUntilFinished / 1000 + " s");
                }

                @Override
                public void onFinish() {
                    btnGetCode.setText(getString(R.string.btn_text_getcode));
                    // Clearing the field releases the lock, so the next tap can request a new
                    // code.
                    countDownTimer = null;
                }
            };
            //此处发送验证码
            getVerifyCode(Integer.parseInt(codeStr), etPhoneNum.getEditableText().toString());
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(int countryCode, String iphoneNum) {
        // Both callbacks switch to the UI thread before touching toasts or the timer, since the
        // promise may resolve on another thread.
        UMSPromise<String> umsPromise = GroukSdk.getInstance().getLoginVerifyCode(
                countryCode, iphoneNum);
        umsPromise.done(new DoneCallback<String>() {
            @Override
            public void onDone(String s) {
                ThreadUtils.runOnUiThread(()->{
                    ToastUtils.showShort(R.string.code_send_success);
                    // The timer can be null here if onDestroy already ran, and in that case the
                    // countdown is skipped.
                    if (countDownTimer!=null){
                        countDownTimer.start();
                    }
                });
            }
        });
        umsPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable result) {
                LoginActivity.this.runOnUiThread(()->{
                    ToastUtils.showShort(result.getMessage());
                    // Dropping the unstarted timer lets the user retry right away instead of being
                    // locked out.
                    countDownTimer = null;
                });
            }
        });
    }

    /**
     * Sends one login request for the current mode. Success posts redirectToMain to the main
     * thread through btnLogin, and a button state change brackets the request.
     */
    private void submit() {
        if (!checkForm()) {
            return;
        }
        if (!TextUtils.isEmpty(etInputCode.getText())) {
            // Changes the button label and makes it unclickable so a second tap cannot start a
            // parallel login. The always-callback below restores both.
            setButtonText(R.string.g_login_with_pwd, false);
            if (loginWithCode) {
                // Argument order is phone, code, then country code as a string, unlike
                // getLoginVerifyCode, which takes an int country code first.
                final UMSPromise<LoginResult> umsPromise = GroukSdk.getInstance().loginWithCode(etPhoneNum.getText().toString(),
                        etInputCode.getText().toString(), ccp.getSelectedCountryCode());
                umsPromise.done(new DoneCallback<LoginResult>() {
                    @Override
                    public void onDone(final LoginResult loginResult) {
                        if (btnLogin!=null){
                            btnLogin.post(new Runnable() {
                                @Override
                                public void run() {
                                    redirectToMain(loginResult);
                                }
                            });
                        }
                    }
                });
                // The failure handler only shows a generic wrong-code toast, and the throwable is
                // not shown.
                umsPromise.fail(LoginActivity::onCheckCodeError);
                // Runs on both success and failure, so the button always becomes clickable again
                // with its normal label.
                umsPromise.always(new ResponseCallback<LoginResult>() {
                    @Override
                    public void onResponse(Promise.State state, LoginResult result, Throwable resolved) {
                        if (btnLogin!=null){
                            btnLogin.post(() -> setButtonText(R.string.btn_text_login, true));
                        }
                    }
                });
            } else {
                // Mirrors the code branch, using the password login call and the password-failure
                // toast.
                UMSPromise<LoginResult> umsPromise = GroukSdk.getInstance().loginWithPassword(etPhoneNum.getText().toString(),
                        etInputCode.getText().toString(), ccp.getSelectedCountryCode());
                umsPromise.done(new DoneCallback<LoginResult>() {
                    @Override
                    public void onDone(final LoginResult loginResult) {
                        if (btnLogin!=null){
                            btnLogin.post(new Runnable() {
                                @Override
                                public void run() {
                                    redirectToMain(loginResult);
                                }
                            });
                        }
                    }
                });
                umsPromise.fail(LoginActivity::onCheckPasswordError);
                umsPromise.always(new ResponseCallback<LoginResult>() {
                    @Override
                    public void onResponse(Promise.State state, LoginResult result, Throwable resolved) {
                        if (btnLogin!=null){
                            btnLogin.post(() -> setButtonText(R.string.btn_text_login, true));
                        }
                    }
                });
            }
        } else {
            ToastUtils.showShort(R.string.g_check_password_fail);
        }
    }

    /**
     * Uses setClickable rather than setEnabled, so the enabled state managed by the text watchers
     * is left untouched.
     */
    private void setButtonText(int res, boolean clickble) {
        btnLogin.setText(res);
        btnLogin.setClickable(clickble);
    }

    /**
     * Static so it can be passed as a method reference to the promise fail handler. It ignores the
     * reason.
     */
    public static void onCheckPasswordError(Throwable reason) {
        ToastUtils.showShort(R.string.g_check_password_fail);
    }

    public static void onCheckCodeError(Throwable reason) {
        ToastUtils.showShort(R.string.g_check_code_fail);
    }

    /**
     * Shows the get-code button, hides the show/hide toggle, and switches the shared field to
     * plain text.
     */
    private void loginWithCode() {
        btnGetCode.setVisibility(View.VISIBLE);
        etInputCode.setHint(R.string.hint_input_code);
        etInputCode.setInputType(InputType.TYPE_CLASS_TEXT);
        icClear.setVisibility(View.GONE);
        // A null transformation shows the typed characters unmasked.
        etInputCode.setTransformationMethod(null);
        // Clears the field so a typed password is not carried over as a code. This also disables
        // login through the watchers.
        etInputCode.setText("");
        btnChangeLoginWay.setText(R.string.btn_text_login_with_pwd);
    }

    /**
     * Hides the get-code button, shows the visibility toggle and masks the shared field.
     */
    private void loginWithPwd() {
        btnGetCode.setVisibility(View.GONE);
        etInputCode.setHint(R.string.hint_input_pwd);
        // Both class and variation flags are needed so the keyboard treats the field as a password
        // field. The transformation on the next line does the actual masking.
        etInputCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etInputCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etInputCode.setText("");
        icClear.setVisibility(View.VISIBLE);
        btnChangeLoginWay.setText(R.string.btn_text_login_with_code);
    }

    @OnClick({R.id.btnChangeLoginWay, R.id.btnLogin})
    public void changeLoginWay(View v) {
        // One handler serves both bound buttons and dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.btnLogin:
                submit();
                break;
            case R.id.btnChangeLoginWay:
                if (loginWithCode) {
                    loginWithPwd();
                } else {
                    loginWithCode();
                }
                // Flipped after the layout switch, so checkForm and submit read the mode that is
                // now on screen.
                loginWithCode = !loginWithCode;
                break;
            default:
                break;
        }
    }

    public void redirectToMain(LoginResult loginResult) {
        //切到首页
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK; both drop this
        // screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Turns the terms and privacy phrases inside tvPolicy's text into tappable links that open the
     * matching web pages.
     */
    private void setSpanableStr() {
        SpannableString spanableInfo = new SpannableString(tvPolicy.getText());

        ClickableSpan termsClickSpan = new ClickableSpan() {
            //可以自定义点击事件
            @Override
            public void onClick(View widget) {
                WebActivity.loadTerms();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文本颜色
                ds.setColor(getResources().getColor(R.color.colorAccent));
            }
        };

        ClickableSpan privacyClickSpan = new ClickableSpan() {
            //可以自定义点击事件
            @Override
            public void onClick(View widget) {
                WebActivity.loadPrivacy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文本颜色
                ds.bgColor = android.R.color.transparent;
                ds.setColor(getResources().getColor(R.color.colorAccent));
            }
        };


        // Each span covers the first occurrence of its localized phrase. Example: if text_terms is
        // 5 characters long and starts at index 10, the span is 10 to 15.
        int termsStart = spanableInfo.toString().indexOf(getString(R.string.text_terms));
        int termsEnd = termsStart + getString(R.string.text_terms).length();

        int privacyStart = spanableInfo.toString().indexOf(getString(R.string.text_privacy));
        int privacyEnd = privacyStart + getString(R.string.text_privacy).length();

        // 以下2步很重要
        spanableInfo.setSpan(termsClickSpan, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableInfo.setSpan(privacyClickSpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPolicy.setText(spanableInfo);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows a bottom menu for picking the backend environment, with the stored choice preselected.
     */
    private void showChangeEnvDialog() {
        String[] res = new String[]{"SANDBOX", "TEST", "ONLINE"};
        // The stored index defaults to -1 when unset, and this is mapped to 2 so the third entry
        // ("ONLINE") is preselected.
        int sel = PreferenceHelper.getInstance().getInt("env", -1);
        if (sel == -1) {
            sel = 2;
        }
        BottomMenuPopupDialog.showMenus(LoginActivity.this, res, new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Persists the tapped index under the same "env" key that is read above, so the
                // next opening preselects it.
                PreferenceHelper.getInstance().putInt("env", position);
                Env.setCustom_change_env(true);
                // SSL is turned off first and only switched back on for indices 1 and 2, so
                // picking index 0 leaves it off.
                Env.setCustom_enable_ssl(false);
                Env env = Env.SANDBOX;
                if (position == 0) {
                    env = Env.SANDBOX;
                } else if (position == 1) {
                    env = Env.TEST_BB01;
                    Env.setCustom_enable_ssl(true);
                } else {
                    env = Env.PRODUCT;
                    Env.setCustom_enable_ssl(true);
                }
                // Applies the chosen environment to the SDK singleton right away.
                GroukSdk.getInstance().changeEnv(env);
            }
        }, true, sel);
    }
}
