/*
 * Video call action for one-to-one conversations. It asks for both camera and microphone
 * permission. After a grant it checks the network and, if online, asks the bound fragment to
 * invite the other side to a video call.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class VideoCallPlugin extends Plugin {

    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_video_chat;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_video_chat);
    }

    @Override
    public void onClick() {

        // Both permissions are requested together; onGranted runs only when the whole set is
        // granted.
        PermissionUtils permission = PermissionUtils.permission(new String[]{PermissionConstants.CAMERA, PermissionConstants.MICROPHONE});
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Checked only after the grant, so an offline user still sees the permission
                // prompt first and then gets the toast.
                if (!CommonUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(R.string.network_unavailable);
                    return;
                }
                // The grant can arrive after onDestroy has nulled mFragment; the local copy avoids
                // a crash and simply drops the invite.
                ConversationFragment conversationFragment = mFragment;
                if (conversationFragment != null) {
                    conversationFragment.inviteVideoCall();
                }
            }

            @Override
            public void onDenied() {

            }
        });
        permission.request();
    }

    @Override
    public int[] getSupportList() {
        return new int[]{Plugin_List_For_Single_Conversation};
    }
}
