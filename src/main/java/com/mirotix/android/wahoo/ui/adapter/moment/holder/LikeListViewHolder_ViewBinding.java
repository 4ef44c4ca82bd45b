/*
 * Attaches a LikeListViewHolder to its row by storing the TextView with id text in the holder;
 * unbind clears it and the target.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.TextView;


import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class LikeListViewHolder_ViewBinding implements Unbinder {
  public LikeListViewHolder target;

  @UiThread
  public LikeListViewHolder_ViewBinding(LikeListViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind throw.
    this.target = null;

    target.text = null;
  }
}
