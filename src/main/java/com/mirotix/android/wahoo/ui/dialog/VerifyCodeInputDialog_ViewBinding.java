/*
 * Finds the verify-code field and the confirm button in a root view, stores them on the dialog and
 * routes confirm clicks to onViewClicked. unbind clears both fields and removes the click
 * listener. The button lookup fails at bind time if the id is missing or the view is not a Button.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.pwd.VerifyCodeEditText;

public class VerifyCodeInputDialog_ViewBinding implements Unbinder {
  public VerifyCodeInputDialog target;

  /**
   * Kept apart from target.btnConfirm so that unbind can still remove the listener from this exact
   * view after the target fields are cleared.
   */
  public View viewBtnConfirm;

  @UiThread
  public VerifyCodeInputDialog_ViewBinding(VerifyCodeInputDialog target) {
    // The dialog itself is the root searched for the views.
    this(target, target);
  }

  @UiThread
  public VerifyCodeInputDialog_ViewBinding(final VerifyCodeInputDialog target, View source) {
    this.target = target;

    View view;
    target.verifyPwdEditView = Utils.findRequiredViewAsType(source, R.id.verifyPwdEditView, "field 'verifyPwdEditView'", VerifyCodeEditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks reaches
    // onViewClicked once rather than dismissing and calling back repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeInputDialog target = this.target;
    // One-shot: a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyPwdEditView = null;
    target.btnConfirm = null;

    // Removing the listener drops the anonymous class's reference to the dialog.
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
  }
}
