/*
 * Shows a centered popup holding a verify-code field and a confirm button that is enabled only
 * while the field reports complete input. checkPwd builds the dialog on the top activity and shows
 * it. onCreate binds the views, makes the dialog the field's input listener and starts with the
 * button disabled. onChange and onComplete then toggle the button, and a click dismisses the
 * dialog and passes the field's value to the callback.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.content.Context;
import android.widget.Button;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

import app.common.CommonUtils;

import com.lxj.xpopup.core.PopupInfo;

public class VerifyCodeInputDialog extends CenterPopupView implements VerifyCodeEditText.OnInputListener {

    @BindView(R.id.verifyPwdEditView)
    public VerifyCodeEditText verifyPwdEditView;
    @BindView(R.id.btnConfirm)
    public Button               btnConfirm;
    public BasePopupView loadingView;
    public Callback mCallback;

    public VerifyCodeInputDialog(@NonNull Context context, VerifyCodeInputDialog.Callback callback) {
        super(context);
        this.mCallback = callback;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.password_input_dialog;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
    }

    /**
     * Same setup as the other center popups: the top activity must be a BaseActivity, and each
     * call builds a fresh dialog that is destroyed when dismissed.
     */
    public static void checkPwd(Callback callback) {
        BaseActivity topActivity = (BaseActivity) CommonUtils.getTopActivity();
        Utils.getApp();
        // Popup settings are built by hand and attached to the dialog before showing it
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.isDismissOnTouchOutside = popupInfo.isDestroyOnDismiss = Boolean.TRUE;
        BasePopupView popupView = new VerifyCodeInputDialog(topActivity, callback);
        popupInfo.popupType = PopupType.Center;
        popupView.popupInfo = popupInfo;
        popupView.show();
    }

    /**
     * Any edit disables confirm until the field reports completion again; for example, after a
     * complete entry, deleting one digit calls onChange and greys the button out.
     */
    @Override
    public void onChange(String content) {
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onComplete(String content) {
        // Completion is the only place the button becomes enabled.
        btnConfirm.setEnabled(true);
    }

    @Override
    public void onClear() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding must come first, because verifyPwdEditView and btnConfirm are null until it
        // runs.
        ButterKnife.bind(this, this);


        verifyPwdEditView.setOnInputListener(this);
        // Starts disabled because no complete input has been reported yet.
        btnConfirm.setEnabled(false);
    }

    /**
     * Reached through the click listener set up at bind time; it dismisses first and then hands
     * over whatever value the field currently holds.
     */
    @OnClick(R.id.btnConfirm)
    public void onViewClicked() {
        dismiss();
        if (mCallback != null) {
            mCallback.callBack(verifyPwdEditView.getInputValue());
        }
    }

    public interface Callback {
        void callBack(String memo);
    }
}
