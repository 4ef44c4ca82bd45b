/*
 * Butter Knife view binding that fills the picker activity's titleBar and mContainer fields from
 * its layout and clears them again on unbind. The one-argument constructor looks the views up in
 * the activity's window decor view. findRequiredViewAsType fails with an error naming the field if
 * an id is missing or has another type.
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

public class AgoraGroupMemberInviteActivity_ViewBinding implements Unbinder {
  public AgoraGroupMemberInviteActivity target;

  @UiThread
  public AgoraGroupMemberInviteActivity_ViewBinding(AgoraGroupMemberInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgoraGroupMemberInviteActivity_ViewBinding(AgoraGroupMemberInviteActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgoraGroupMemberInviteActivity target = this.target;
    // A second unbind fails instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mContainer = null;
  }
}
