/*
 * Connects SafetyPasswordSettingActivity's view fields to the views of its layout, and clears them
 * again. The one-argument constructor searches the activity's decor view. The two-argument one
 * looks up each view by id in the given root and assigns it to the matching field. unbind may run
 * only once, and after it all of the activity's bound view fields are null.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class SafetyPasswordSettingActivity_ViewBinding implements Unbinder {
  public SafetyPasswordSettingActivity target;

  @UiThread
  public SafetyPasswordSettingActivity_ViewBinding(SafetyPasswordSettingActivity target) {
    // Delegates with the window's decor view as the root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SafetyPasswordSettingActivity_ViewBinding(SafetyPasswordSettingActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested type, naming the
    // field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.etOriginPwd = Utils.findRequiredViewAsType(source, R.id.etOriginPwd, "field 'etOriginPwd'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.etNewPwd, "field 'etNewPwd'", EditText.class);
    target.etNewPwdConfirm = Utils.findRequiredViewAsType(source, R.id.etNewPwdConfirm, "field 'etNewPwdConfirm'", EditText.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.tvEnable = Utils.findRequiredViewAsType(source, R.id.tvEnable, "field 'tvEnable'", TextView.class);
    target.switchEnable = Utils.findRequiredViewAsType(source, R.id.switch_enable, "field 'switchEnable'", Switch.class);
    target.layoutInput = Utils.findRequiredViewAsType(source, R.id.layoutInput, "field 'layoutInput'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafetyPasswordSettingActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means any later unbind hits the check above.
    this.target = null;

    target.titleBar = null;
    target.etOriginPwd = null;
    target.etNewPwd = null;
    target.etNewPwdConfirm = null;
    target.tip = null;
    target.tvEnable = null;
    target.switchEnable = null;
    target.layoutInput = null;
  }
}
