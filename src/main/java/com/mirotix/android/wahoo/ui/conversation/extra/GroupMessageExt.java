/*
 * Panel action that opens the poster message sender for the current conversation.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.conversation.PosterMessageSenderActivity;

import app.common.CommonUtils;

public class GroupMessageExt extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_poster;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_poster);
    }

    @Override
    public void onClick() {
        // Uses mFragment without a null check, so bind must have run and onDestroy must not have.
        PosterMessageSenderActivity.send(mFragment, mFragment.getConvId());
    }
}
