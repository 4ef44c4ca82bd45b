/*
 * Sets MessageIndicatorHolder.textView from R.id.textView and clears it on unbind. A missing view
 * fails the constructor.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Binds the last-read indicator's text view onto the holder.
 */
public class MessageIndicatorHolder_ViewBinding implements Unbinder {
  public MessageIndicatorHolder target;

  @UiThread
  public MessageIndicatorHolder_ViewBinding(MessageIndicatorHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageIndicatorHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind hits the guard above.
    this.target = null;

    target.textView = null;
  }
}
