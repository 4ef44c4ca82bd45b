package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Binds the label and check mark views of the row to the holder fields.
 */
public class AddWayItemHolder_ViewBinding implements Unbinder {
  public AddWayItemHolder target;

  @UiThread
  public AddWayItemHolder_ViewBinding(AddWayItemHolder target, View source) {
    this.target = target;

    target.flagChecked = Utils.findRequiredViewAsType(source, R.id.flagChecked, "field 'flagChecked'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.languageSimple, "field 'textView'", TextView.class);
  }

  /**
   * Nulls the holder's view fields; a repeated call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddWayItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flagChecked = null;
    target.textView = null;
  }
}
