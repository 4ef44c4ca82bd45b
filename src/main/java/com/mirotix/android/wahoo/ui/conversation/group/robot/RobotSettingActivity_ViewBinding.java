/*
 * Binds the three setting rows of RobotSettingActivity to its fields by view id and releases them
 * on unbind.
 */
package com.mirotix.android.wahoo.ui.conversation.group.robot;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class RobotSettingActivity_ViewBinding implements Unbinder {
    public RobotSettingActivity target;

    @UiThread
    public RobotSettingActivity_ViewBinding(RobotSettingActivity target) {
        // Uses the decor view as root, which needs the content view to be set already.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RobotSettingActivity_ViewBinding(RobotSettingActivity target, View source) {
        this.target = target;

        // A missing row or one that is not a RelativeLayout makes the lookup fail, naming the
        // field.
        target.newMemberWelcome = Utils.findRequiredViewAsType(source, R.id.newMemberWelcome, "field 'newMemberWelcome'", RelativeLayout.class);
        target.timeIntervalMessage = Utils.findRequiredViewAsType(source, R.id.timeIntervalMessage, "field 'timeIntervalMessage'", RelativeLayout.class);
        target.keywordsReply = Utils.findRequiredViewAsType(source, R.id.keywordsReply, "field 'keywordsReply'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RobotSettingActivity target = this.target;
        // A repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newMemberWelcome = null;
        target.timeIntervalMessage = null;
        target.keywordsReply = null;
    }
}
