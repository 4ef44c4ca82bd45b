/*
 * Binds and clears the name and address fields of a LocationMessageView. ButterKnife.bind in the
 * view's init finds this class and calls the two-argument constructor with the view as both target
 * and source.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class LocationMessageView_ViewBinding implements Unbinder {
  public LocationMessageView target;

  @UiThread
  public LocationMessageView_ViewBinding(LocationMessageView target) {
    this(target, target);
  }

  @UiThread
  public LocationMessageView_ViewBinding(LocationMessageView target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view is not a TextView.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationMessageView target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.address = null;
  }
}
