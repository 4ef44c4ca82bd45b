/*
 * Connects a FileItemHolder's four view fields to the views with matching ids, and clears them
 * again on unbind. A missing or mistyped view fails the lookup at construction time, and a second
 * unbind throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class FileItemHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeat unbind is detected.
   */
  public FileItemHolder target;

  @UiThread
  public FileItemHolder_ViewBinding(FileItemHolder target, View source) {
    this.target = target;

    // Each lookup names its field in the failure message, which points to the layout that lacks
    // the id.
    target.miniFileName = Utils.findRequiredViewAsType(source, R.id.miniFileName, "field 'miniFileName'", TextView.class);
    target.tvFileFullName = Utils.findRequiredViewAsType(source, R.id.tvFileFullName, "field 'tvFileFullName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miniFileName = null;
    target.tvFileFullName = null;
    target.tvDesc = null;
    target.progressBar = null;
  }
}
