/*
 * Fills BaseReceiveHolder's view fields from the inflated row and clears them again. Each id is
 * looked up under source with findRequiredViewAsType, which throws when the view is missing or of
 * another type, naming the field in the message. unbind sets the same fields and target to null.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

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

/**
 * Binds BaseReceiveHolder's views (the ids of item_from_message_container) from the given root
 * view. Every binding is required.
 */
public class BaseReceiveHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  public BaseReceiveHolder target;

  @UiThread
  public BaseReceiveHolder_ViewBinding(BaseReceiveHolder target, View source) {
    this.target = target;

    // The order of the lookups has no effect; a new bound field needs a line here and a matching
    // line in unbind.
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
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layoutContent, "field 'layoutContent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseReceiveHolder target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Exactly the fields bound above are cleared, so the holder's views cannot be reached after
    // this.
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
