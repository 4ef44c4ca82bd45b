/*
 * Connects SetPasswordByOldActivity's view fields to its layout and routes clicks on setByPhone to
 * onViewClicked. Views are looked up by id in the given root, or in the decor view for the
 * one-argument constructor. Each required lookup throws when the id is missing or the type
 * differs. unbind clears every field, detaches the click listener, and may be called only once.
 */
package com.mirotix.android.wahoo.ui.setting.safety;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class SetPasswordByOldActivity_ViewBinding implements Unbinder {
  public SetPasswordByOldActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's setByPhone field has been nulled.
   */
  public View setByPhoneView;

  @UiThread
  public SetPasswordByOldActivity_ViewBinding(SetPasswordByOldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordByOldActivity_ViewBinding(final SetPasswordByOldActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.etOriginPwd = Utils.findRequiredViewAsType(source, R.id.etOriginPwd, "field 'etOriginPwd'", EditText.class);
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.etNewPwd, "field 'etNewPwd'", EditText.class);
    target.etNewPwdConfirm = Utils.findRequiredViewAsType(source, R.id.etNewPwdConfirm, "field 'etNewPwdConfirm'", EditText.class);
    // Looked up once as a plain view, so the same instance serves both the typed field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.setByPhone, "field 'setByPhone' and method 'onViewClicked'");
    target.setByPhone = Utils.castView(view, R.id.setByPhone, "field 'setByPhone'", TextView.class);
    setByPhoneView = view;
    // The debouncing listener ignores clicks that come too close after one another, so one tap
    // does not start the phone flow twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.cb1 = Utils.findRequiredViewAsType(source, R.id.cb1, "field 'cb1'", CheckBox.class);
    target.cb2 = Utils.findRequiredViewAsType(source, R.id.cb2, "field 'cb2'", CheckBox.class);
    target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb3, "field 'cb3'", CheckBox.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordByOldActivity target = this.target;
    // Fails on a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.etOriginPwd = null;
    target.etNewPwd = null;
    target.etNewPwdConfirm = null;
    target.setByPhone = null;
    target.cb1 = null;
    target.cb2 = null;
    target.cb3 = null;
    target.tvTip = null;

    // Removing the listener drops the reference it holds to the activity.
    setByPhoneView.setOnClickListener(null);
    setByPhoneView = null;
  }
}
