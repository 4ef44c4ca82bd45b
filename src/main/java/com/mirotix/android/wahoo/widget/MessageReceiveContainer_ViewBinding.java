/*
 * Fills and clears MessageReceiveContainer's view fields. The constructor looks up each id inside
 * a source view and stores the view, checked against the field's declared type, on the target.
 * unbind drops the target reference and sets every field back to null. Each binding can be unbound
 * once.
 */
package com.mirotix.android.wahoo.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MessageReceiveContainer_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already cleared.
   */
  public MessageReceiveContainer target;

  @UiThread
  public MessageReceiveContainer_ViewBinding(MessageReceiveContainer target) {
    // Uses the container as its own source, so lookups search its inflated hierarchy.
    this(target, target);
  }

  @UiThread
  public MessageReceiveContainer_ViewBinding(MessageReceiveContainer target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name appears in that error. A failure partway leaves the earlier fields already set.
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.messageContainer, "field 'messageContainer'", LinearLayout.class);
    target.imgBurn = Utils.findRequiredViewAsType(source, R.id.imgBurn, "field 'imgBurn'", ImageView.class);
    target.tvBurnTimeCount = Utils.findRequiredViewAsType(source, R.id.tvBurnTimeCount, "field 'tvBurnTimeCount'", TextView.class);
    target.tvReadState = Utils.findRequiredViewAsType(source, R.id.tvReadState, "field 'tvReadState'", TextView.class);
    target.imgSendFailed = Utils.findRequiredViewAsType(source, R.id.imgSendFailed, "field 'imgSendFailed'", ImageView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // The view under this id must be a ConstraintLayout or a subclass of it.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageReceiveContainer target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer references the container.
    this.target = null;

    // After this, any code still reading the container's fields gets null.
    target.messageTime = null;
    target.userAvatar = null;
    target.userName = null;
    target.messageContainer = null;
    target.imgBurn = null;
    target.tvBurnTimeCount = null;
    target.tvReadState = null;
    target.imgSendFailed = null;
    target.stateView = null;
    target.checkbox = null;
    target.layoutContent = null;
  }
}
