/*
 * ButterKnife binding for BottomMenuPopupDialog. It sets only the cancel field from a source view
 * and clears it again on unbind.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class BottomMenuPopupDialog_ViewBinding implements Unbinder {
  public BottomMenuPopupDialog target;

  @UiThread
  public BottomMenuPopupDialog_ViewBinding(BottomMenuPopupDialog target) {
    // Uses the popup view itself as the lookup source.
    this(target, target);
  }

  @UiThread
  public BottomMenuPopupDialog_ViewBinding(BottomMenuPopupDialog target, View source) {
    this.target = target;

    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomMenuPopupDialog target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
  }
}
