/*
 * ButterKnife binding for CenterConfirmDialog. It looks up the message, split line, both buttons
 * and the button container in a source view, assigns them to the dialog's fields, and clears them
 * on unbind.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class CenterConfirmDialog_ViewBinding implements Unbinder {
  public CenterConfirmDialog target;

  @UiThread
  public CenterConfirmDialog_ViewBinding(CenterConfirmDialog target) {
    // Uses the dialog window's decor view as the source, so the window must already exist.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CenterConfirmDialog_ViewBinding(CenterConfirmDialog target, View source) {
    this.target = target;

    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    // splitLine is kept as a plain View, so no type check is made for it.
    target.splitLine = Utils.findRequiredView(source, R.id.splitLine, "field 'splitLine'");
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    // A missing id or a wrong view type makes the lookup throw, with the field named in the
    // message.
    target.buttomContainer = Utils.findRequiredViewAsType(source, R.id.buttomContainer, "field 'buttomContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CenterConfirmDialog target = this.target;
    // Unbinding twice throws, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.splitLine = null;
    target.btnCancel = null;
    target.btnConfirm = null;
    target.buttomContainer = null;
  }
}
