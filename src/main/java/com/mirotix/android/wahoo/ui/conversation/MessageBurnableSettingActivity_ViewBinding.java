/*
 * Butter Knife binding that fills the title bar and recycler view of
 * MessageBurnableSettingActivity and clears both on unbind.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class MessageBurnableSettingActivity_ViewBinding implements Unbinder {
  public MessageBurnableSettingActivity target;

  @UiThread
  public MessageBurnableSettingActivity_ViewBinding(MessageBurnableSettingActivity target) {
    // Uses the decor view, so it must be called after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageBurnableSettingActivity_ViewBinding(MessageBurnableSettingActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    // Throws if either id is missing from the layout or the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageBurnableSettingActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
