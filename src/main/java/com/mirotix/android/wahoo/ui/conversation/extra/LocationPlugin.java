/*
 * Panel action that asks for location permission and, once it is granted, opens
 * LocationSendActivity from the bound fragment; a refusal shows a short toast.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;
import com.mirotix.android.wahoo.ui.conversation.location.LocationSendActivity;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class LocationPlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_location;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_location);
    }

    @Override
    public void onClick() {
        PermissionUtils permission = PermissionUtils.permission(new String[]{PermissionConstants.LOCATION});
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The grant can arrive after onDestroy has cleared mFragment, so the local copy is
                // checked and nothing opens in that case.
                ConversationFragment conversationFragment = mFragment;
                if (conversationFragment != null) {
                    // The chosen location is returned to the fragment tagged with
                    // LOCATION_SEND_REQUEST (1003).
                    LocationSendActivity.sendLocation(conversationFragment, LOCATION_SEND_REQUEST);
                }
            }

            @Override
            public void onDenied() {
                ToastUtils.showShort(R.string.localtion_permission_denied);
            }
        });
        permission.request();
    }
}
