package com.mirotix.android.wahoo.ui.adapter.group.album;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Finds the date label and nested list in the row view; both are required, so a layout missing
 * either id fails at bind time.
 */
public class AlbumTopHolder_ViewBinding implements Unbinder {
  public AlbumTopHolder target;

  @UiThread
  public AlbumTopHolder_ViewBinding(AlbumTopHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * A second unbind throws, since the target is dropped on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    AlbumTopHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.recyclerView = null;
  }
}
