/*
 * Panel action that asks for storage permission and, once it is granted, opens the file picker
 * from the bound fragment; a refusal shows a short toast.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.mirotix.android.wahoo.R;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

import me.rosuh.filepicker.config.FilePickerManager;

public class FileChoosePlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_file;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_send_file);
    }

    @Override
    public void onClick() {
        PermissionUtils permission = PermissionUtils.permission(new String[]{PermissionConstants.STORAGE});
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The picker is launched from mFragment, so the chosen files come back to the
                // fragment tagged with FILE_CHOOSE_REQUEST (1002).
                FilePickerManager.INSTANCE.from(mFragment).forResult(FILE_CHOOSE_REQUEST);
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort(R.string.storage_permission_denied);
            }
        });
        permission.request();
    }
}
