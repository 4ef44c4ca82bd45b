/*
 * Conversation panel action that asks for camera permission and, once it is granted, opens
 * CaptureOrVideoRecordActivity from the bound fragment; a refusal only shows a short toast.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.camera.CaptureOrVideoRecordActivity;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class CameraPlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_capture;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_capture);
    }

    @Override
    public void onClick() {
        PermissionUtils permission = PermissionUtils.permission(new String[]{PermissionConstants.CAMERA});
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Started for a result on mFragment, so the capture comes back to the fragment's
                // result handler tagged with CAPTURE_REQUEST (1001).
                CommonUtils.startActivityForResult(mFragment, CaptureOrVideoRecordActivity.class, CAPTURE_REQUEST);
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort(R.string.camera_permission_denied);
            }
        });
        // The callback is set before request() because the grant or refusal is reported only
        // through it.
        permission.request();
    }
}
