/*
 * Looks up the four views of ReplyMsgEditActivity by id, assigns them to its public fields, and
 * clears them again on unbind.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ContainsEmojiEditText;
import com.mirotix.android.wahoo.widget.Titlebar;

public class ReplyMsgEditActivity_ViewBinding implements Unbinder {
    public ReplyMsgEditActivity target;

    @UiThread
    public ReplyMsgEditActivity_ViewBinding(ReplyMsgEditActivity target) {
        // Searches from the window's decor view, so the Activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReplyMsgEditActivity_ViewBinding(ReplyMsgEditActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when a view is missing or of another type; the quoted field
        // name is used in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
        target.keywordsInput = Utils.findRequiredViewAsType(source, R.id.keywordsInput, "field 'keywordsInput'", ContainsEmojiEditText.class);
        target.replyInput = Utils.findRequiredViewAsType(source, R.id.replyInput, "field 'replyInput'", EditText.class);
        target.btnDel = Utils.findRequiredViewAsType(source, R.id.btnDel, "field 'btnDel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReplyMsgEditActivity target = this.target;
        // A second unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the Activity no longer holds its views, and any later access to these fields
        // gets null.
        target.titleBar = null;
        target.keywordsInput = null;
        target.replyInput = null;
        target.btnDel = null;
    }
}
