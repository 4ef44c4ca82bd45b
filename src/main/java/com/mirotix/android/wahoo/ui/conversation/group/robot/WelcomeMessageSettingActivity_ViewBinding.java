/*
 * Binds WelcomeMessageSettingActivity's three annotated views by id, looking them up under the
 * activity's decor view or a given root view. A missing view or one of the wrong type makes the
 * lookup fail. unbind nulls the fields again and may run only once, because a second call finds
 * target already null and throws IllegalStateException.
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
import com.mirotix.android.wahoo.widget.Titlebar;

public class WelcomeMessageSettingActivity_ViewBinding implements Unbinder {
  public WelcomeMessageSettingActivity target;

  @UiThread
  public WelcomeMessageSettingActivity_ViewBinding(WelcomeMessageSettingActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeMessageSettingActivity_ViewBinding(WelcomeMessageSettingActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeMessageSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.titleBar = null;
    target.editText = null;
    target.tvCount = null;
  }
}
