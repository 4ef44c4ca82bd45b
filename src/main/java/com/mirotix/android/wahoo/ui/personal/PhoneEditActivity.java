/*
 * Reads the new number and the selected country code, then asks GroukSdk to send a reset code to
 * that number. On success it hides the input layout and adds VerifyCodeInputFragment, which gets
 * the same area code and number. On failure the input stays visible and the error message is shown
 * as a toast.
 */
package com.mirotix.android.wahoo.ui.personal;

import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.personal.phone.VerifyCodeInputFragment;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import app.common.CommonUtils;

/**
 * Changes the account's phone: step 1 takes the new number and has a code sent to it, step 2
 * (VerifyCodeInputFragment) takes the code and rebinds the phone.
 */
public class PhoneEditActivity extends BaseActivity {

    @Override
    public int getLayoutResource() {
        return R.layout.activity_phone_edit;
    }

    @Override
    public void afterCreated() {
        findViewById(R.id.btnNext).setOnClickListener(v -> sendCode());
    }

    /**
     * Only an empty (after trimming) number is rejected locally. The area code is taken exactly as
     * the picker reports it.
     */
    private void sendCode() {
        String phone = ((EditText) findViewById(R.id.etPhone)).getText().toString().trim();
        String areaCode = ((CountryCodePicker) findViewById(R.id.ccp)).getSelectedCountryCode();
        if (phone.isEmpty()) {
            ToastUtils.showShort(R.string.invalid_phone);
            return;
        }
        startLoading("");
        GroukSdk.getInstance().getResetPhoneCode(areaCode, phone)
                .done(result -> runOnUiThread(() -> {
                    stopLoading();
                    // If the activity was destroyed while the request was running, no fragment is
                    // added, because its fragment manager can no longer take a transaction.
                    if (isDestroyed()) {
                        return;
                    }
                    // Hiding the input layout leaves only the fragment container in view, so step
                    // 2 replaces step 1 on the same screen.
                    findViewById(R.id.layoutInput).setVisibility(View.GONE);
                    CommonUtils.addFragment(getSupportFragmentManager(), VerifyCodeInputFragment.getInstance(areaCode, phone), R.id.fragmentContainer);
                }))
                .fail(e -> runOnUiThread(() -> {
                    stopLoading();
                    ToastUtils.showShort(e.getMessage());
                }));
    }
}
