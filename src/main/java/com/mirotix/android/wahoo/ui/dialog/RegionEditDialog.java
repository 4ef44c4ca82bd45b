/*
 * Shows a centered popup with three text fields for country, province and city, prefilled with the
 * given values, and hands the trimmed entries to a callback once all three are filled in. The
 * static edit method builds the dialog on the top activity and shows it. onCreate then binds the
 * views, writes in the defaults and wires both buttons. Confirm runs checkForm, which stops at the
 * first empty field with a toast; only a passing form dismisses the dialog and reaches the
 * callback. Cancel only dismisses.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.PopupInfo;

public class RegionEditDialog extends CenterPopupView {

    @BindView(R.id.etCountry)
    public EditText etCountry;
    @BindView(R.id.etProvince)
    public EditText etProvince;
    @BindView(R.id.etCity)
    public EditText etCity;
    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.confirm)
    public TextView confirm;

    /**
     * Receives the confirmed values; when null, confirm still validates and dismisses but reports
     * nothing.
     */
    public Callback mCallback;

    /**
     * Start texts copied into the fields in onCreate, not in the constructor, because the views
     * are not bound until then.
     */
    public String defaultCountry;
    public String defaultProvince;
    public String defaultCity;


    /**
     * Only stores the arguments; touching any bound view here would fail because the view fields
     * are still null.
     */
    public RegionEditDialog(@NonNull Context context, String defaultCountry, String defaultProvince, String defaultCity, RegionEditDialog.Callback callback) {
        super(context);
        this.mCallback = callback;
        this.defaultCountry = defaultCountry;
        this.defaultProvince = defaultProvince;
        this.defaultCity = defaultCity;
    }

    /**
     * Checks country, then province, then city, trimming each before the test, and returns at the
     * first failure with a toast naming that field. For example, country "X" with province "  "
     * trims the province to "", shows the province toast, returns false and never checks the city.
     */
    private boolean checkForm() {
        String country = etCountry.getText().toString().trim();
        if (CommonUtils.isEmpty(country)) {
            ToastUtils.showShort("国家不能为空");
            return false;
        }
        String province = etProvince.getText().toString().trim();
        if (CommonUtils.isEmpty(province)) {
            ToastUtils.showShort("省份不能为空");
            return false;
        }
        String city =etCity.getText().toString().trim();
        if (CommonUtils.isEmpty(city)) {
            ToastUtils.showShort("县/市不能为空");
            return false;
        }
        return true;
    }

    /**
     * The top activity must be a BaseActivity or the cast throws ClassCastException; each call
     * creates a new dialog because the popup is destroyed when dismissed.
     */
    public static void edit(String defaultCountry, String defaultProvince, String defaultCity, Callback callback) {
        BaseActivity topActivity = (BaseActivity) CommonUtils.getTopActivity();
        Utils.getApp();
        // Popup settings are built by hand and attached to the dialog before showing it
        PopupInfo popupInfo = new PopupInfo();
        // The chained assignment sets both flags to true: a touch outside closes the popup, and
        // closing also destroys it.
        popupInfo.isDismissOnTouchOutside = popupInfo.isDestroyOnDismiss = Boolean.TRUE;
        BasePopupView popupView = new RegionEditDialog(topActivity, defaultCountry, defaultProvince, defaultCity, callback);
        popupInfo.popupType = PopupType.Center;
        popupView.popupInfo = popupInfo;
        popupView.show();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Fills the view fields from the layout; every line below depends on this running first.
        ButterKnife.bind(this,this);

        etCountry.setText(defaultCountry);
        etProvince.setText(defaultProvince);
        etCity.setText(defaultCity);

        // An invalid form returns before dismiss, so the dialog stays open for correction; the
        // values are read again after dismiss and trimmed the same way checkForm trimmed them.
        confirm.setOnClickListener(v -> {
            if (!checkForm()) return;
            dismiss();
            if (mCallback != null) {
                mCallback.callBack(etCountry.getEditableText().toString().trim(),
                                   etProvince.getEditableText().toString().trim(),
                                    etCity.getEditableText().toString().trim());
            }
        });

        // Cancel closes the popup without calling the callback.
        cancel.setOnClickListener(v -> dismiss());
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_edit_region;
    }

    /**
     * Receives the three trimmed texts that passed checkForm.
     */
    public interface Callback {
        void callBack(String country, String province, String city);
    }
}
