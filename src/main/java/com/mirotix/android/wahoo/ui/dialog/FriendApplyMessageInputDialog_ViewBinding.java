/*
 * ButterKnife binding for FriendApplyMessageInputDialog. It takes the fragment and the root
 * inflated in onCreateView, finds the message field and the two buttons there, and assigns them;
 * unbind clears those fields.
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

public class FriendApplyMessageInputDialog_ViewBinding implements Unbinder {
  public FriendApplyMessageInputDialog target;

  @UiThread
  public FriendApplyMessageInputDialog_ViewBinding(FriendApplyMessageInputDialog target,
      View source) {
    // Only the two-argument form exists, since a fragment is not a view it could search itself.
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the root or the view has the
    // wrong type.
    target.messageView = Utils.findRequiredViewAsType(source, R.id.messageView, "field 'messageView'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendApplyMessageInputDialog target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;
    target.btnCancel = null;
    target.btnSend = null;
  }
}
