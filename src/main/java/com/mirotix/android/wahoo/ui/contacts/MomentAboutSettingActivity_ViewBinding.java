/*
 * Binds the two switches and the title bar of MomentAboutSettingActivity to views found by id
 * under a root view, and unbind() sets those fields back to null.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class MomentAboutSettingActivity_ViewBinding implements Unbinder {
  public MomentAboutSettingActivity target;

  @UiThread
  public MomentAboutSettingActivity_ViewBinding(MomentAboutSettingActivity target) {
    // The decor view is the search root, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentAboutSettingActivity_ViewBinding(MomentAboutSettingActivity target, View source) {
    this.target = target;

    target.switchForbidIt = Utils.findRequiredViewAsType(source, R.id.switchForbidIt, "field 'switchForbidIt'", Switch.class);
    target.switchWatchIt = Utils.findRequiredViewAsType(source, R.id.switchWatchIt, "field 'switchWatchIt'", Switch.class);
    // The field is named titlebar, but the view id it is read from is R.id.titleBar.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titlebar'", Titlebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentAboutSettingActivity target = this.target;
    // A second unbind() throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchForbidIt = null;
    target.switchWatchIt = null;
    target.titlebar = null;
  }
}
