/*
 * Attaches a FooterViewHolder to its row: the constructor finds the text view and progress bar in
 * source by id and stores them in the holder's fields, and unbind sets those fields back to null.
 * unbind works once; a second call throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class FooterViewHolder_ViewBinding implements Unbinder {
  public FooterViewHolder target;

  @UiThread
  public FooterViewHolder_ViewBinding(FooterViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found has another class.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.progressBar = null;
  }
}
