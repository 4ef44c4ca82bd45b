/*
 * Base for conversation panel actions. Each subclass supplies an icon, a title and a click action.
 * bind must run before onClick, because the subclasses launch their screens from mFragment.
 * getSupportList says which conversation kinds show the action, and isSupport tests one kind
 * against it. onDestroy drops both references, which is why asynchronous callbacks in subclasses
 * null-check mFragment.
 */
package com.mirotix.android.wahoo.ui.conversation.extra;

import android.content.Context;

import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;

public abstract class Plugin {

    /**
     * 拍照
     */
    public final static int CAPTURE_REQUEST = 1001;

    /**
     * 文件
     */
    public final static int FILE_CHOOSE_REQUEST = 1002;

    /**
     * Request codes 1001 to 1003 are distinct so the fragment can tell the results of capture,
     * file choice and location apart.
     */
    public final static int LOCATION_SEND_REQUEST = 1003;


    /**
     * Conversation kinds, matched by isSupport against getSupportList.
     */
    public final static int Plugin_List_For_Single_Conversation = 1;
    public final static int Plugin_List_For_Group_Conversation = 2;

    public ConversationFragment mFragment;
    public Context context;

    /**
     * 绑定数据
     */
    public void bind(Context context, ConversationFragment fragment) {
        this.context = context;
        this.mFragment = fragment;
    }

    public abstract int getIconResId();

    public abstract String getTitle();

    public abstract void onClick();

    /**
     * By default an action is shown in both one-to-one and group conversations; subclasses narrow
     * this by overriding.
     */
    public int[] getSupportList() {
        return new int[]{Plugin_List_For_Single_Conversation, Plugin_List_For_Group_Conversation};
    }

    /**
     * Linear search: with the default {1, 2}, isSupport(2) finds index 1 and returns true. A value
     * not in the list, or a null list, returns false.
     */
    public boolean isSupport(int supportWhere) {
        int[] supportList = getSupportList();
        int index = -1;
        if (supportList != null) {
            for (int i = 0; i < supportList.length; i++) {
                if (supportWhere == supportList[i]) {
                    index = i;
                    break;
                }
            }
        }
        return index != -1;
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        // Clearing these lets pending permission or network callbacks see null and skip their
        // work.
        mFragment = null;
        context = null;
    }

}
