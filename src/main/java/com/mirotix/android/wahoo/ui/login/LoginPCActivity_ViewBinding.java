/*
 * ButterKnife-style view binding for LoginPCActivity: the constructor looks up the close,
 * device-tip, login and cancel views and stores them in the activity's fields. It routes clicks on
 * the close, login and cancel views to the activity's single onClick. The three view fields keep
 * the clicked views so unbind can detach their listeners. unbind is the only teardown and can run
 * once per binding.
 */
package com.mirotix.android.wahoo.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class LoginPCActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  public LoginPCActivity target;

  /**
   * Kept only so unbind can remove the click listener, because target.tvClose is nulled first.
   */
  public View viewTvClose;

  public View viewBtnLogin;

  public View viewBtnCancel;

  @UiThread
  public LoginPCActivity_ViewBinding(LoginPCActivity activity) {
    // Uses the window's decor view as the root, so every bound id must be somewhere in the
    // activity's view tree.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LoginPCActivity_ViewBinding(final LoginPCActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so a layout without tv_close fails here instead
    // of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onClick'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    viewTvClose = view;
    // The debouncing listener filters rapid repeat taps before they reach target.onClick, which
    // tells the three buttons apart by the View it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDeviceTip = Utils.findRequiredViewAsType(source, R.id.tv_device_tip, "field 'tvDeviceTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = Utils.castView(view, R.id.btn_login, "field 'tvLogin'", TextView.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.btn_cancel, "field 'tvCancel'", TextView.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginPCActivity target = this.target;
    // A second unbind call fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvDeviceTip = null;
    target.tvLogin = null;
    target.tvCancel = null;

    // Removing the listeners drops the anonymous classes that still capture target, so the
    // activity is not kept alive through its views.
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
