/*
 * Finds the two views that GroupAvatarActivity declares with @BindView inside a root view and
 * stores them in its fields; unbind clears them again. The one-argument constructor uses the
 * window's decor view as the root, so it must run after the layout is set. A missing or mistyped
 * id makes findRequiredViewAsType throw.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.photoview.PhotoView;

public class GroupAvatarActivity_ViewBinding implements Unbinder {
  public GroupAvatarActivity target;

  @UiThread
  public GroupAvatarActivity_ViewBinding(GroupAvatarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupAvatarActivity_ViewBinding(GroupAvatarActivity target, View source) {
    this.target = target;

    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupAvatarActivity target = this.target;
    // Unbinding works once; a second call throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
    target.titleBar = null;
  }
}
