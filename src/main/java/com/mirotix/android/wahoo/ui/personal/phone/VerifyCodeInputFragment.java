/*
 * Lets the user confirm a new phone number by typing the SMS code sent to it. getInstance stores
 * the area code and number as arguments, and afterViewCreated reads them, renders the "sent to"
 * line and starts a 60-second timer that hides the resend link until it ends. Tapping resend calls
 * sendVerifyCode, which restarts the timer on success. Filling every digit asks for confirmation,
 * and then verify submits the code. Promise callbacks read the shared view, timer and number
 * fields, and they switch back to the UI thread before touching views.
 */
package com.mirotix.android.wahoo.ui.personal.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.UserInfoUpdateEvent;
import com.mirotix.android.wahoo.ui.BaseFragment;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.promise.ResponseCallback;
import app.friend.model.LoginResult;
import com.blankj.utilcode.util.ToastUtils;
import org.greenrobot.eventbus.EventBus;

public class VerifyCodeInputFragment extends BaseFragment {

    @BindView(R.id.sendResult)
    public TextView sendResult;
    @BindView(R.id.codeInputView)
    public VerifyCodeEditText codeInputView;
    @BindView(R.id.textTip)
    public TextView textTip;
    @BindView(R.id.textReSendCode)
    public TextView textReSendCode;
    @BindView(R.id.layoutReSendCode)
    public LinearLayout layoutReSendCode;
    @BindView(R.id.textCountDown)
    public TextView textCountDown;
    @BindView(R.id.successView)
    public LinearLayout successView;
    /**
     * The one running resend timer. countDown cancels any earlier one before making a new one, and
     * onDestroyView cancels it so its ticks stop with the view.
     */
    public CountDownTimer countDownTimer;

    /**
     * Filled from the fragment arguments in afterViewCreated and sent unchanged to both the resend
     * request and the change-phone request.
     */
    public String areaCode, phone;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_verify_code_input;
    }

    /**
     * afterViewCreated reads these arguments without a null check, so the fragment must be created
     * through this factory.
     */
    public static VerifyCodeInputFragment getInstance(String areaCode, String phone) {
        VerifyCodeInputFragment fragment = new VerifyCodeInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void afterViewCreated() {
        areaCode = getArguments().getString("areaCode");
        phone = getArguments().getString("phone");
        // Each setForegroundColor or setFontSize call styles the span appended just before it.
        // Only the code word, the "+areaCode " prefix and the number turn black, with the prefix
        // at 14 and the number at 20, in sp because the flag is true. For area code 86 the prefix
        // renders as "+86 ".
        SpanUtils.with(sendResult).append(getString(R.string.we_send)).append(getString(R.string.verifycode)).setForegroundColor(getResources().getColor(R.color.black))
                .append(getString(R.string.verify_code_to_your_phone)).append("+" + areaCode + " ").setForegroundColor(getResources().getColor(R.color.black)).setFontSize(14, true)
                .append(phone).setForegroundColor(getResources().getColor(R.color.black)).setFontSize(20, true).create();

        // The screen opens with the resend link hidden, so a new code can first be requested after
        // 60 seconds.
        countDown();
        textReSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        // Only onComplete acts; changes and clears of partial input are ignored.
        codeInputView.setOnInputListener(new VerifyCodeEditText.OnInputListener() {
            @Override
            public void onChange(String msg) {

            }

            @Override
            public void onClear() {

            }

            @Override
            public void onComplete(final String result) {

                // The code is submitted only after the user accepts the confirmation dialog;
                // dismissing it sends nothing.
                showConfirm(getString(R.string.cinfirm_rebing_phone), getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        verify(result);
                    }
                });
            }
        });
    }

    /**
     * Restarts the resend wait: it swaps the resend link for the countdown text, and onFinish
     * swaps them back when the time runs out.
     */
    public void countDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        textCountDown.setVisibility(View.VISIBLE);
        layoutReSendCode.setVisibility(View.GONE);
        // The timer runs 60 000 ms in total and ticks every 1000 ms. onTick shows whole seconds
        // left by integer division, so 59 400 ms left shows as 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The null checks skip updates once the views have been unbound.
                if (textCountDown != null) {
                    textCountDown.setText(String.format(getString(R.string.enbale_resend_after_s), String.valueOf(millisUntilFinished / 1000)));
                }
            }

            @Override
            public void onFinish() {
                if (textCountDown != null) {
                    textCountDown.setVisibility(View.GONE);
                    layoutReSendCode.setVisibility(View.VISIBLE);
                }
            }
        }.start();
    }

    /**
     * Requests a fresh code for the same number. The countdown restarts only after the request
     * succeeds, so a failed request leaves the resend link showing and toasts the error.
     */
    private void sendVerifyCode() {
        GroukSdk.getInstance().getResetPhoneCode(areaCode, phone).done(new DoneCallback<String>() {
            @Override
            public void onDone(String s) {
                // The promise callbacks may run off the main thread, so the toast and view updates
                // are posted through ThreadUtils.runOnUiThread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(R.string.code_send_success);
                        // The views stay bound after onDestroyView, so the view itself tells
                        // whether the screen is still shown.
                        if (getView() != null) {
                            countDown();
                        }
                    }
                });
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(final Throwable e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from firing after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Shows a loading indicator and submits the code. On a true result it writes the new number
     * into the cached login result, saves that result, and posts UserInfoUpdateEvent so EventBus
     * subscribers can reload the profile before the success view appears.
     */
    private void verify(String code) {
        startLoading("");
        GroukSdk.getInstance().changePhone(areaCode, phone, code)
                .done(new DoneCallback<Boolean>() {
                    @Override
                    public void onDone(Boolean result) {
                        // The cache update and the success view happen only for a true result; a
                        // false result changes nothing on screen except the loading indicator.
                        if (successView != null && result) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoginResult loginResult = AccountManager.getCurrentLoginResult();
                                    // Without a cached login result the number is not stored
                                    // locally, though the success view still appears.
                                    if (loginResult != null) {
                                        loginResult.pegasusUser.phone = phone;
                                        AccountManager.setCurrentLoginResult(loginResult);
                                        EventBus.getDefault().post(new UserInfoUpdateEvent());
                                    }
                                    successView.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                }).fail(new FailCallback() {
            @Override
            public void onFail(final Throwable e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        }).always(new ResponseCallback<Boolean>() {
            // always() runs after both done and fail, so this is the single place the loading
            // indicator is cleared.
            @Override
            public void onResponse(Promise.State state, Boolean resolve, Throwable reject) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                });
            }
        });
    }
}
