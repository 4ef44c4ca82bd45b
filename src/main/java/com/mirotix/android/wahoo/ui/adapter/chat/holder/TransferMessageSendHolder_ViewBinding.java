/*
 * Attaches the views of a sent transfer message item to the fields of a TransferMessageSendHolder,
 * and detaches them later. The constructor first lets the BaseSendHolder binding attach the shared
 * views. It then looks up six views by id in the source view and stores each one on the holder.
 * unbind clears those fields and then hands on to the parent binding.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class TransferMessageSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  /**
   * Kept so that unbind can reach the holder. Setting it to null in unbind marks this binding as
   * used up.
   */
  public TransferMessageSendHolder target;

  @UiThread
  public TransferMessageSendHolder_ViewBinding(TransferMessageSendHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view found has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.attachMsg = Utils.findRequiredViewAsType(source, R.id.attachMsg, "field 'attachMsg'", TextView.class);
    target.transferTypeText = Utils.findRequiredViewAsType(source, R.id.transferTypeText, "field 'transferTypeText'", TextView.class);
    target.redPacketState = Utils.findRequiredViewAsType(source, R.id.redPacketState, "field 'redPacketState'", TextView.class);
    // layoutCover is looked up as a plain View, so no type check is made for it.
    target.layoutCover = Utils.findRequiredView(source, R.id.layoutCover, "field 'layoutCover'");
    target.myContentView = Utils.findRequiredViewAsType(source, R.id.myContentView, "field 'myContentView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TransferMessageSendHolder target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.attachMsg = null;
    target.transferTypeText = null;
    target.redPacketState = null;
    target.layoutCover = null;
    target.myContentView = null;

    // The parent's fields are cleared only after this class has cleared its own.
    super.unbind();
  }
}
