/*
 * Connects a plugin row holder to its icon and name views. The constructor finds both views by id
 * in `source` and assigns them to the holder's fields. `unbind` clears the stored holder first and
 * then nulls those fields; a second call throws.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class PluginItemHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first `unbind`.
   */
  public PluginItemHolder target;

  @UiThread
  public PluginItemHolder_ViewBinding(PluginItemHolder target, View source) {
    this.target = target;

    // Fails at bind time if the row layout lacks this id or holds a view of another type.
    target.pluginIcon = Utils.findRequiredViewAsType(source, R.id.pluginIcon, "field 'pluginIcon'", ImageView.class);
    target.pluginName = Utils.findRequiredViewAsType(source, R.id.pluginName, "field 'pluginName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PluginItemHolder target = this.target;
    // Guards against releasing twice: the reference is nulled just below, so any later call ends
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's views are null, and calling `load` on it would fail.
    target.pluginIcon = null;
    target.pluginName = null;
  }
}
