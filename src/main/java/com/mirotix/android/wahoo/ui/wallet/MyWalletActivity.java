/*
 * Wallet home screen: on creation it fetches the balance from GroukSdk and shows it with two
 * decimals, and the title bar menu opens wallet settings. A failure with code 3001 replaces this
 * screen with CreateWalletActivity; any other failure leaves through onBackPressed. The charge,
 * withdrawal, bill and customer-service buttons share one click handler, and each shows the same
 * please-wait toast.
 */
package com.mirotix.android.wahoo.ui.wallet;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.UMSException;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.Titlebar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;

public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.iconBalance)
    public ImageView iconBalance;
    @BindView(R.id.walletText)
    public TextView walletText;
    @BindView(R.id.moneyText)
    public TextView moneyText;
    /**
     * Made visible once a balance arrives, next to the formatted amount.
     */
    @BindView(R.id.icCurrency)
    public TextView icCurrency;
    @BindView(R.id.headLayout)
    public ConstraintLayout headLayout;
    @BindView(R.id.btnCharge)
    public Button btnCharge;
    @BindView(R.id.btnWithdrawal)
    public Button btnWithdrawal;
    @BindView(R.id.btnBill)
    public Button btnBill;
    @BindView(R.id.titleBar)
    public Titlebar titleBar;
    @BindView(R.id.btnCustomerService)
    public TextView btnCustomerService;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_my_wallet;
    }

    @Override
    public void afterCreated() {
        // Opens WalletSettingsActivity without finishing this screen.
        titleBar.setMenuClickListener(v -> ActivityUtils.startActivity(WalletSettingsActivity.class));
        // The balance request runs each time the activity is created; this class has no other
        // refresh path.
        getBalance();
    }

    @OnClick({R.id.btnCharge, R.id.btnWithdrawal, R.id.btnBill, R.id.btnCustomerService})
    public void onViewClicked(View view) {
        // Every listed id, including charge, shows the please-wait toast; the default branch
        // covers ids outside the OnClick list and does nothing.
        switch (view.getId()) {
            case R.id.btnCharge:
                ToastUtils.showShort(R.string.toast_please_wait);
                break;
            case R.id.btnWithdrawal://提现
                ToastUtils.showShort(R.string.toast_please_wait);
                break;
            case R.id.btnBill://账单
                ToastUtils.showShort(R.string.toast_please_wait);
                break;
            case R.id.btnCustomerService://客服
                ToastUtils.showShort(R.string.toast_please_wait);
                break;
            default:
                break;
        }
    }

    private void getBalance() {
        GroukSdk.getInstance().getBalance()
                .done(new DoneCallback<Double>() {
                    @Override
                    public void onDone(final Double aDouble) {
                        // Skips the update if the activity was destroyed before the result
                        // arrived.
                        if (!isDestroyed()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    icCurrency.setVisibility(View.VISIBLE);
                                    // Formats with two decimals in the default locale, so 12.5
                                    // becomes 12.50, with the separator following the device
                                    // locale.
                                    moneyText.setText(String.format("%.2f", aDouble));
                                }
                            });
                        }
                    }
                })
                .fail(new FailCallback() {
                    @Override
                    public void onFail(final Throwable e) {

                        // 3001: the user has no wallet yet
                        if (e instanceof UMSException && ((UMSException) e).getCode() == 3001) {
                            // Opens wallet creation and finishes this screen, removing it from the
                            // back stack.
                            runOnUiThread(() -> {
                                ActivityUtils.startActivity(CreateWalletActivity.class);
                                finish();
                            });
                        } else {
                            runOnUiThread(() -> {
                                // Any other failure, including errors that are not a UMSException,
                                // closes the screen as a back press, but only while the activity
                                // is still alive.
                                if (!isDestroyed()) {
                                    onBackPressed();
                                }
                            });
                        }
                    }
                });
    }
}
