/*
 * Base class for fragments that inflates the layout a subclass names, binds its annotated views
 * with ButterKnife, and then calls afterViewCreated once the view exists. It also offers shared
 * helpers: a centred confirm dialog, a QR screen launch that runs only after the camera permission
 * is granted, and a loading popup. startLoading stores the popup in loadingView so that a later
 * stopLoading can dismiss it. Subclasses must supply getLayoutResource and afterViewCreated.
 */
package com.mirotix.android.wahoo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupType;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.mirotix.android.wahoo.ui.dialog.CenterConfirmDialog;
import com.mirotix.android.wahoo.ui.qrcode.QrCodeScanAndShowActivity;

import app.common.CommonUtils;

import com.lxj.xpopup.core.PopupInfo;

public abstract class BaseFragment extends Fragment  {

    /**
     * Set by startLoading. A second call replaces the reference, so stopLoading dismisses only the
     * latest popup. It is null until the first call.
     */
    public BasePopupView loadingView;
    /**
     * Handle returned by ButterKnife.bind in onCreateView; it stays null before the view is
     * created.
     */
    public Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the fields, so subclasses can use their bound views in
        // afterViewCreated.
        afterViewCreated();
    }

    public void showGuide(){
    }

    public void showConfirm(String message, String okText, View.OnClickListener okListener) {
        new CenterConfirmDialog(getActivity()).updateMessage(message).confirmText(okText).onConfirmListener(okListener).show();
    }

    public void showQrCodeOrScan() {
        String[] permissions = {PermissionConstants.CAMERA};
        PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
        // Only a grant leads anywhere: it opens QrCodeScanAndShowActivity, and a denial does
        // nothing.
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                CommonUtils.startTargetActivity(QrCodeScanAndShowActivity.class);
            }

            @Override
            public void onDenied() {

            }
        });
        // The callback is registered before request so that the permission result is delivered to
        // it.
        permissionUtils.request();
    }

    public abstract void afterViewCreated();

    @LayoutRes
    public abstract int getLayoutResource();

    public void startLoading(String content) {
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.popupType = PopupType.Center;
        LoadingPopupView popupView = new LoadingPopupView(getActivity());
        popupView.setTitle(content);
        popupView.popupInfo = popupInfo;
        // show returns the popup it displayed, and that popup is what stopLoading later checks and
        // dismisses.
        loadingView = popupView.show();
    }

    public void stopLoading() {
        // Skips the dismiss when no popup was started or the current one is already hidden.
        if (loadingView != null && loadingView.isShow()) {
            loadingView.dismiss();
        }
    }


}
