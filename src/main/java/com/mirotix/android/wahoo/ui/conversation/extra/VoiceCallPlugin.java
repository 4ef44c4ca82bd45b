/*
 * Voice call action that needs only microphone permission. After a grant it checks the network and
 * asks the bound fragment to start a voice call invite. Unlike the video call, it keeps the
 * default support list, so it appears in group conversations too.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;

import app.common.CommonUtils;

import com.blankj.utilcode.util.ToastUtils;

public class VoiceCallPlugin extends Plugin {

    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_voice_call;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_voice_chat);
    }

    @Override
    public void onClick() {
        // Unlike VideoCallPlugin, the camera is not requested here, because only audio is needed.
        PermissionUtils permission = PermissionUtils.permission(new String[]{PermissionConstants.MICROPHONE});
        permission.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // The network test comes after the permission step, so a refusal never reaches it.
                if (!CommonUtils.isNetworkAvailable()) {
                    ToastUtils.showShort(R.string.network_unavailable);
                    return;
                }
                // Copied to a local and null-checked because onDestroy may have cleared mFragment
                // before the permission answer came back.
                ConversationFragment conversationFragment = mFragment;
                if (conversationFragment != null) {
                    conversationFragment.inviteVoiceCall();
                }
            }

            @Override
            public void onDenied() {
            }
        });
        permission.request();
    }
}
