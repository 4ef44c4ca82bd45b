/*
 * Business-card action for one-to-one conversations that lets the user pick one contact.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.ui.contacts.ContactChooseActivity;

import app.common.CommonUtils;

public class IdCardPlugin extends Plugin {
    @Override
    public int getIconResId() {
        return R.mipmap.ic_plugin_ic_card;
    }

    @Override
    public String getTitle() {
        return CommonUtils.getString(R.string.plugin_id_card);
    }

    @Override
    public void onClick() {
        // The contact chooser reports its choice back to mFragment through the fragment's
        // activity-result handling.
        ContactChooseActivity.singleChooseForResult(mFragment);
    }

    @Override
    public int[] getSupportList() {
        return new int[]{Plugin_List_For_Single_Conversation};
    }
}
