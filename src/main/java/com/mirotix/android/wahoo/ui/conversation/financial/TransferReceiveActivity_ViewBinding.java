/*
 * Finds each view that TransferReceiveActivity declares with @BindView inside a root view and
 * stores it in the matching field; unbind clears those fields again. The one-argument constructor
 * uses the window's decor view as the root, so it must run after the layout has been set.
 * findRequiredViewAsType throws if an id is missing or has the wrong type, and the field
 * description is used in that error.
 */
package com.mirotix.android.wahoo.ui.conversation.financial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class TransferReceiveActivity_ViewBinding implements Unbinder {
  public TransferReceiveActivity target;

  @UiThread
  public TransferReceiveActivity_ViewBinding(TransferReceiveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferReceiveActivity_ViewBinding(TransferReceiveActivity target, View source) {
    this.target = target;

    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.ivStatus, "field 'ivStatus'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    target.tvReturnTip = Utils.findRequiredViewAsType(source, R.id.tvReturnTip, "field 'tvReturnTip'", TextView.class);
    target.tvLogger = Utils.findRequiredViewAsType(source, R.id.tvLogger, "field 'tvLogger'", TextView.class);
    target.viewBottom = Utils.findRequiredViewAsType(source, R.id.viewBottom, "field 'viewBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferReceiveActivity target = this.target;
    // Unbinding works once; a second call throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that still touches these views will find them null.
    target.ivStatus = null;
    target.tvStatus = null;
    target.tvAmount = null;
    target.confirmBtn = null;
    target.tvReturnTip = null;
    target.tvLogger = null;
    target.viewBottom = null;
  }
}
