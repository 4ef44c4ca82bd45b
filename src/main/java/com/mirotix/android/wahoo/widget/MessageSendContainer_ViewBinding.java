/*
 * Fills and clears MessageSendContainer's view fields. The constructor finds each id under the
 * source view, checks the view against the field's type and assigns it. unbind releases the target
 * and nulls every field it set, and it may be called only once per binding.
 */
package com.mirotix.android.wahoo.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MessageSendContainer_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, then null.
   */
  public MessageSendContainer target;

  @UiThread
  public MessageSendContainer_ViewBinding(MessageSendContainer target) {
    // Searches the container's own hierarchy for every id.
    this(target, target);
  }

  @UiThread
  public MessageSendContainer_ViewBinding(MessageSendContainer target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, naming the field. Fields assigned before the
    // failure remain set.
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.userAvatar, "field 'userAvatar'", ImageView.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.messageContainer, "field 'messageContainer'", LinearLayout.class);
    target.tvReadState = Utils.findRequiredViewAsType(source, R.id.tvReadState, "field 'tvReadState'", TextView.class);
    target.imgSendFailed = Utils.findRequiredViewAsType(source, R.id.imgSendFailed, "field 'imgSendFailed'", ImageView.class);
    // This id must resolve to a ProgressBar, unlike the image fields around it.
    target.imgSending = Utils.findRequiredViewAsType(source, R.id.imgSending, "field 'imgSending'", ProgressBar.class);
    target.imgBurn = Utils.findRequiredViewAsType(source, R.id.imgBurn, "field 'imgBurn'", ImageView.class);
    target.tvBurnTimeCount = Utils.findRequiredViewAsType(source, R.id.tvBurnTimeCount, "field 'tvBurnTimeCount'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", ConstraintLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSendContainer target = this.target;
    // Guards against double unbinding by throwing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first, so the binding stops holding the container.
    this.target = null;

    // The container's fields read as null from here on, so they must not be used after unbind.
    target.messageTime = null;
    target.userAvatar = null;
    target.messageContainer = null;
    target.tvReadState = null;
    target.imgSendFailed = null;
    target.imgSending = null;
    target.imgBurn = null;
    target.tvBurnTimeCount = null;
    target.layoutContent = null;
    target.checkbox = null;
  }
}
