/*
 * Binds TransferPwdSettingActivity's code-entry view and title bar by id, from the given root or
 * the window's decor view, and nulls both on unbind. No listeners are attached here.
 */
package com.mirotix.android.wahoo.ui.wallet;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

public class TransferPwdSettingActivity_ViewBinding implements Unbinder {
  public TransferPwdSettingActivity target;

  @UiThread
  public TransferPwdSettingActivity_ViewBinding(TransferPwdSettingActivity target) {
    // Uses the whole window as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferPwdSettingActivity_ViewBinding(TransferPwdSettingActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view is not a VerifyCodeEditText.
    target.verifyPwdEditView = Utils.findRequiredViewAsType(source, R.id.verifyPwdEditView, "field 'verifyPwdEditView'", VerifyCodeEditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferPwdSettingActivity target = this.target;
    // A repeated unbind fails here, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling both fields drops the activity's references to views from the bound layout.
    target.verifyPwdEditView = null;
    target.titleBar = null;
  }
}
