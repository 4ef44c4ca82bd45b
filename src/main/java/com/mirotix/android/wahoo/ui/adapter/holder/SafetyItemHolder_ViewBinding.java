/*
 * Connects a safety menu row holder to its single label view. The constructor finds `funcName` by
 * id in `source` and assigns it to the holder. `unbind` releases it, and it may be called only
 * once.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class SafetyItemHolder_ViewBinding implements Unbinder {
  public SafetyItemHolder target;

  @UiThread
  public SafetyItemHolder_ViewBinding(SafetyItemHolder target, View source) {
    // Kept so that `unbind` can later reach the holder's field and null it.
    this.target = target;

    target.funcName = Utils.findRequiredViewAsType(source, R.id.funcName, "field 'funcName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SafetyItemHolder target = this.target;
    // A second call throws because the reference was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.funcName = null;
  }
}
