/*
 * Attaches the remark screen's edit box, title bar and clear icon to its fields, and clears them
 * on unbind. The constructor finds each required view by id and type and assigns it to the target.
 * unbind nulls those fields and forgets the target, so it can run only once.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class RemarkNameSettingActivity_ViewBinding implements Unbinder {
  public RemarkNameSettingActivity target;

  @UiThread
  public RemarkNameSettingActivity_ViewBinding(RemarkNameSettingActivity target) {
    // Uses the decor view as the search root, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemarkNameSettingActivity_ViewBinding(RemarkNameSettingActivity target, View source) {
    this.target = target;

    target.tagEditView = Utils.findRequiredViewAsType(source, R.id.tagEditView, "field 'tagEditView'", EditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.icClear = Utils.findRequiredViewAsType(source, R.id.icClear, "field 'icClear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemarkNameSettingActivity target = this.target;
    // A repeated unbind is refused here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagEditView = null;
    target.titleBar = null;
    target.icClear = null;
  }
}
