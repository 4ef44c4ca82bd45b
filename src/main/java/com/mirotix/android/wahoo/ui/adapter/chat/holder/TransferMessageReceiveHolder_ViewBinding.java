/*
 * Binds the transfer row's views for the received holder. After the base bindings, the constructor
 * looks up the icon, amount text, type label, status text, cover and content container in source.
 * unbind nulls each of these fields before the base unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class TransferMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
  public TransferMessageReceiveHolder target;

  @UiThread
  public TransferMessageReceiveHolder_ViewBinding(TransferMessageReceiveHolder target, View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.attachMsg = Utils.findRequiredViewAsType(source, R.id.attachMsg, "field 'attachMsg'", TextView.class);
    target.transferTypeText = Utils.findRequiredViewAsType(source, R.id.transferTypeText, "field 'transferTypeText'", TextView.class);
    target.redPacketState = Utils.findRequiredViewAsType(source, R.id.redPacketState, "field 'redPacketState'", TextView.class);
    // The cover is declared as a plain View, so it is found without a type cast.
    target.layoutCover = Utils.findRequiredView(source, R.id.layoutCover, "field 'layoutCover'");
    target.myContentView = Utils.findRequiredViewAsType(source, R.id.myContentView, "field 'myContentView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TransferMessageReceiveHolder target = this.target;
    // A repeated unbind throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.attachMsg = null;
    target.transferTypeText = null;
    target.redPacketState = null;
    target.layoutCover = null;
    target.myContentView = null;

    super.unbind();
  }
}
