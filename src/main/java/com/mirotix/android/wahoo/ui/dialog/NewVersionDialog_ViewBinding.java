/*
 * Assigns the update dialog's four public view fields from a source view and clears them on
 * unbind. The one-argument constructor searches the dialog window's decor view, and each lookup
 * throws if the id is absent or the view has another type.
 */
package com.mirotix.android.wahoo.ui.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class NewVersionDialog_ViewBinding implements Unbinder {
  public NewVersionDialog target;

  @UiThread
  public NewVersionDialog_ViewBinding(NewVersionDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewVersionDialog_ViewBinding(NewVersionDialog target, View source) {
    this.target = target;

    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", RelativeLayout.class);
    target.updateDesc = Utils.findRequiredViewAsType(source, R.id.updateDesc, "field 'updateDesc'", TextView.class);
    target.btnUpdateNow = Utils.findRequiredViewAsType(source, R.id.btnUpdateNow, "field 'btnUpdateNow'", TextView.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewVersionDialog target = this.target;
    // Unbinding twice throws, since the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.updateDesc = null;
    target.btnUpdateNow = null;
    target.btnSkip = null;
  }
}
