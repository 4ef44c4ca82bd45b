/*
 * Binds the views of FileHelperActivity for ButterKnife: the constructor finds five views by id
 * under a root view and stores them in the activity's fields, and unbind() sets those fields back
 * to null. The constructor runs first, and unbind() may run only once after it.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class FileHelperActivity_ViewBinding implements Unbinder {
  public FileHelperActivity target;

  @UiThread
  public FileHelperActivity_ViewBinding(FileHelperActivity target) {
    // The root here is the window's decor view, so the activity's layout must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileHelperActivity_ViewBinding(FileHelperActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type. The
    // quoted field name only shows up in that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.headView, "field 'headView'", LinearLayout.class);
    target.birth = Utils.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
    target.layoutDesc = Utils.findRequiredViewAsType(source, R.id.layoutDesc, "field 'layoutDesc'", LinearLayout.class);
    target.layoutSendMsg = Utils.findRequiredViewAsType(source, R.id.layoutSendMsg, "field 'layoutSendMsg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileHelperActivity target = this.target;
    // A second unbind() call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.headView = null;
    target.birth = null;
    target.layoutDesc = null;
    target.layoutSendMsg = null;
  }
}
