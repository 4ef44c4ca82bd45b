/*
 * Attaches a ReviewItemHolder to its row: the LinearLayout container and a TextView are looked up
 * by id in source and stored in the holder, and unbind nulls them and then refuses a second call.
 */
package com.mirotix.android.wahoo.ui.adapter.moment.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class ReviewItemHolder_ViewBinding implements Unbinder {
  public ReviewItemHolder target;

  @UiThread
  public ReviewItemHolder_ViewBinding(ReviewItemHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // The field name textView differs from the layout id text used for the lookup.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.textView = null;
  }
}
