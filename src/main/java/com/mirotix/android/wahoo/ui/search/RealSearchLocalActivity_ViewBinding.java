/*
 * Binds RealSearchLocalActivity's five view fields to views found under a root view, and unbind()
 * clears them again. The one-argument constructor uses the window's decor view as that root, so it
 * needs the content view set first.
 */
package com.mirotix.android.wahoo.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

public class RealSearchLocalActivity_ViewBinding implements Unbinder {
  public RealSearchLocalActivity target;

  @UiThread
  public RealSearchLocalActivity_ViewBinding(RealSearchLocalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RealSearchLocalActivity_ViewBinding(RealSearchLocalActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is absent from the layout or
    // the view has another type.
    target.inputKeywords = Utils.findRequiredViewAsType(source, R.id.inputKeywords, "field 'inputKeywords'", AppCompatEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StatefulLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealSearchLocalActivity target = this.target;
    // A second unbind() throws; target is cleared before the fields so this check holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, the activity's view fields are null, so its callbacks must not touch them.
    target.inputKeywords = null;
    target.tvCancel = null;
    target.searchResultRecyclerView = null;
    target.stateView = null;
    target.refreshLayout = null;
  }
}
