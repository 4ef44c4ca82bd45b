/*
 * Assigns the five public child fields of a FileMessageView from a view tree and nulls them on
 * unbind. ButterKnife.bind, called from the view's init, finds this class and uses the
 * two-argument constructor. The one-argument form treats the target itself as the tree to search.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class FileMessageView_ViewBinding implements Unbinder {
  public FileMessageView target;

  @UiThread
  public FileMessageView_ViewBinding(FileMessageView target) {
    this(target, target);
  }

  @UiThread
  public FileMessageView_ViewBinding(FileMessageView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the tree or the view has another type. Binding
    // therefore stops at the first field that fails.
    target.fileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.fileSize = Utils.findRequiredViewAsType(source, R.id.fileSize, "field 'fileSize'", TextView.class);
    target.tvFileType = Utils.findRequiredViewAsType(source, R.id.tvFileType, "field 'tvFileType'", TextView.class);
    target.fileCoverBg = Utils.findRequiredViewAsType(source, R.id.fileCoverBg, "field 'fileCoverBg'", LinearLayout.class);
    target.downloadProgress = Utils.findRequiredViewAsType(source, R.id.downloadProgress, "field 'downloadProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileMessageView target = this.target;
    // Unbinding a second time throws, because the first call nulls target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileName = null;
    target.fileSize = null;
    target.tvFileType = null;
    target.fileCoverBg = null;
    target.downloadProgress = null;
  }
}
