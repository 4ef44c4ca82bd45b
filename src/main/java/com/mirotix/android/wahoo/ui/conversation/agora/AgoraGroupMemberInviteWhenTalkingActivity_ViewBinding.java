/*
 * Butter Knife view binding for the in-call invite picker. On construction it assigns titleBar and
 * mContainer from the given view, or from the window decor view when only the activity is passed.
 * unbind sets both fields and its own target back to null. findRequiredViewAsType raises an error
 * naming the field when an id is missing or its view is of another type.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class AgoraGroupMemberInviteWhenTalkingActivity_ViewBinding implements Unbinder {
  public AgoraGroupMemberInviteWhenTalkingActivity target;

  @UiThread
  public AgoraGroupMemberInviteWhenTalkingActivity_ViewBinding(
      AgoraGroupMemberInviteWhenTalkingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgoraGroupMemberInviteWhenTalkingActivity_ViewBinding(
      AgoraGroupMemberInviteWhenTalkingActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgoraGroupMemberInviteWhenTalkingActivity target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mContainer = null;
  }
}
