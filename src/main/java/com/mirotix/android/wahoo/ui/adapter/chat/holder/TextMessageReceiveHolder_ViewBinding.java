/*
 * Binds the two text views of the received text row: the constructor first runs the base bindings,
 * then looks up contentTextView and tvReferenceContent in source. unbind clears both fields before
 * handing off to the base unbind.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class TextMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
  public TextMessageReceiveHolder target;

  @UiThread
  public TextMessageReceiveHolder_ViewBinding(TextMessageReceiveHolder target, View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
    target.tvReferenceContent = Utils.findRequiredViewAsType(source, R.id.tvReferenceContent, "field 'tvReferenceContent'", TextView.class);
  }

  @Override
  public void unbind() {
    TextMessageReceiveHolder target = this.target;
    // A second unbind throws, because target has already been set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.tvReferenceContent = null;

    super.unbind();
  }
}
