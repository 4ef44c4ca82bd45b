/*
 * Sets SystemMessageReceiveHolder.text from R.id.text and clears it on unbind. A missing view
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
 * Binds the system row's text view onto the holder.
 */
public class SystemMessageReceiveHolder_ViewBinding implements Unbinder {
  public SystemMessageReceiveHolder target;

  @UiThread
  public SystemMessageReceiveHolder_ViewBinding(SystemMessageReceiveHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemMessageReceiveHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind hits the guard above.
    this.target = null;

    target.text = null;
  }
}
