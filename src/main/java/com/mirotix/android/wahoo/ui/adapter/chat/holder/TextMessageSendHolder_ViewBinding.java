/*
 * Binds the two text views of the sent text row: after the base bindings, the constructor looks up
 * contentTextView and tvReferenceContent in source. unbind nulls both fields before calling the
 * base unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class TextMessageSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  public TextMessageSendHolder target;

  @UiThread
  public TextMessageSendHolder_ViewBinding(TextMessageSendHolder target, View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
    target.tvReferenceContent = Utils.findRequiredViewAsType(source, R.id.tvReferenceContent, "field 'tvReferenceContent'", TextView.class);
  }

  @Override
  public void unbind() {
    TextMessageSendHolder target = this.target;
    // Calling unbind again throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.tvReferenceContent = null;

    super.unbind();
  }
}
