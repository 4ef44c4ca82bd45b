/*
 * Binds the five red-packet views onto RedPacketMessageSendHolder after the send-holder parent
 * binding, and clears them in unbind before the parent releases its own views.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class RedPacketMessageSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  public RedPacketMessageSendHolder target;

  @UiThread
  public RedPacketMessageSendHolder_ViewBinding(RedPacketMessageSendHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws when the layout lacks the id or holds another view type, so the
    // fields and the layout must agree.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.attachMsg = Utils.findRequiredViewAsType(source, R.id.attachMsg, "field 'attachMsg'", TextView.class);
    target.transferTypeText = Utils.findRequiredViewAsType(source, R.id.transferTypeText, "field 'transferTypeText'", TextView.class);
    target.redPacketState = Utils.findRequiredViewAsType(source, R.id.redPacketState, "field 'redPacketState'", TextView.class);
    // Looked up untyped, so any View subclass with this id is accepted for layoutCover.
    target.layoutCover = Utils.findRequiredView(source, R.id.layoutCover, "field 'layoutCover'");
  }

  @Override
  public void unbind() {
    RedPacketMessageSendHolder target = this.target;
    // unbind is single-use. target is cleared on the first call, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the holder drop its references to the released views.
    target.imageView = null;
    target.attachMsg = null;
    target.transferTypeText = null;
    target.redPacketState = null;
    target.layoutCover = null;

    super.unbind();
  }
}
