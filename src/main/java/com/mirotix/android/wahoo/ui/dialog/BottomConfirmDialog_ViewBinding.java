/*
 * ButterKnife binding for BottomConfirmDialog. The constructor looks up the four @BindView ids in
 * a source view and assigns them to the target's fields, and unbind clears them.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class BottomConfirmDialog_ViewBinding implements Unbinder {
  public BottomConfirmDialog target;

  /**
   * Uses the popup itself as the source, because the popup is a view holding its own layout.
   */
  @UiThread
  public BottomConfirmDialog_ViewBinding(BottomConfirmDialog target) {
    this(target, target);
  }

  @UiThread
  public BottomConfirmDialog_ViewBinding(BottomConfirmDialog target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing from the source or the
    // view has another type.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
    target.confirmTextView = Utils.findRequiredViewAsType(source, R.id.confirmText, "field 'confirmTextView'", TextView.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.inputAwareLayout = Utils.findRequiredViewAsType(source, R.id.inputAwareLayout, "field 'inputAwareLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomConfirmDialog target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.confirmTextView = null;
    target.cancel = null;
    target.inputAwareLayout = null;
  }
}
