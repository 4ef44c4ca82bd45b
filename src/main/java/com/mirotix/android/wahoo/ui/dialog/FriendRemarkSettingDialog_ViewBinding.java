/*
 * Fills the dialog's public view fields by finding each one by id in a source view, and clears
 * them again on unbind. The one-argument constructor uses the dialog window's decor view as the
 * source, so the content view must already be set. Each lookup fails with an exception if the id
 * is missing or the view is of the wrong type.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class FriendRemarkSettingDialog_ViewBinding implements Unbinder {
  public FriendRemarkSettingDialog target;

  @UiThread
  public FriendRemarkSettingDialog_ViewBinding(FriendRemarkSettingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendRemarkSettingDialog_ViewBinding(FriendRemarkSettingDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.smallTitle1 = Utils.findRequiredViewAsType(source, R.id.smallTitle1, "field 'smallTitle1'", TextView.class);
    target.remarkView = Utils.findRequiredViewAsType(source, R.id.remarkView, "field 'remarkView'", EditText.class);
    target.smallTitle2 = Utils.findRequiredViewAsType(source, R.id.smallTitle2, "field 'smallTitle2'", TextView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendRemarkSettingDialog target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.smallTitle1 = null;
    target.remarkView = null;
    target.smallTitle2 = null;
    target.tagView = null;
    target.btnCancel = null;
    target.btnSend = null;
  }
}
