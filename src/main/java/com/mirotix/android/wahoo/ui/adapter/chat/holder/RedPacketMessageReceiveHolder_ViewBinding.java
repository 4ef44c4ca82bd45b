/*
 * Binds the five red-packet views onto RedPacketMessageReceiveHolder after the receive-holder
 * parent binding. unbind clears them before the parent releases its own views.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class RedPacketMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
  public RedPacketMessageReceiveHolder target;

  @UiThread
  public RedPacketMessageReceiveHolder_ViewBinding(RedPacketMessageReceiveHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws when the id is absent or has another view type, so this list
    // must match the inflated layout.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.attachMsg = Utils.findRequiredViewAsType(source, R.id.attachMsg, "field 'attachMsg'", TextView.class);
    target.transferTypeText = Utils.findRequiredViewAsType(source, R.id.transferTypeText, "field 'transferTypeText'", TextView.class);
    target.redPacketState = Utils.findRequiredViewAsType(source, R.id.redPacketState, "field 'redPacketState'", TextView.class);
    // layoutCover is looked up as a plain View, so any view type with this id is accepted.
    target.layoutCover = Utils.findRequiredView(source, R.id.layoutCover, "field 'layoutCover'");
  }

  @Override
  public void unbind() {
    RedPacketMessageReceiveHolder target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the views once the binding is released.
    target.imageView = null;
    target.attachMsg = null;
    target.transferTypeText = null;
    target.redPacketState = null;
    target.layoutCover = null;

    super.unbind();
  }
}
