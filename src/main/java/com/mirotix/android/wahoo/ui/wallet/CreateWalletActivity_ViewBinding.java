/*
 * Binds CreateWalletActivity's code-entry view and title bar by id from the given root, or from
 * the decor view, and nulls them on unbind. No click listeners are attached here.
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

public class CreateWalletActivity_ViewBinding implements Unbinder {
  public CreateWalletActivity target;

  @UiThread
  public CreateWalletActivity_ViewBinding(CreateWalletActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWalletActivity_ViewBinding(CreateWalletActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.verifyPwdEditView = Utils.findRequiredViewAsType(source, R.id.verifyPwdEditView, "field 'verifyPwdEditView'", VerifyCodeEditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWalletActivity target = this.target;
    // Clearing target first makes a repeated unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views from the bound layout.
    target.verifyPwdEditView = null;
    target.titleBar = null;
  }
}
