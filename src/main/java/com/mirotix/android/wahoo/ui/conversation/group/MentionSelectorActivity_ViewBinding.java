/*
 * Binds MentionSelectorActivity's frame_layout container into frameLayout from a root view, and
 * unbind clears that field. Binding throws if the id is missing or the view is not a FrameLayout.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MentionSelectorActivity_ViewBinding implements Unbinder {
  public MentionSelectorActivity target;

  @UiThread
  public MentionSelectorActivity_ViewBinding(MentionSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MentionSelectorActivity_ViewBinding(MentionSelectorActivity target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MentionSelectorActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
  }
}
