/*
 * Connects the wallet settings screen's two buttons to BillActivity and
 * TransferPwdSettingActivity, both started through ActivityUtils. Nothing is loaded or kept.
 */
package com.mirotix.android.wahoo.ui.wallet;

import com.blankj.utilcode.util.ActivityUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;

/**
 * The wallet's menu: the bills and changing the payment password.
 */
public class WalletSettingsActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_wallet_settings;
    }

    @Override
    public void afterCreated() {
        findViewById(R.id.btnBills).setOnClickListener(v -> ActivityUtils.startActivity(BillActivity.class));
        findViewById(R.id.btnPayPassword).setOnClickListener(v -> ActivityUtils.startActivity(TransferPwdSettingActivity.class));
    }
}
