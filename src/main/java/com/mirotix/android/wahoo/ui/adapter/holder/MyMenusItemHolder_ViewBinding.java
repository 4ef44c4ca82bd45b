/*
 * Connects a menu row holder to the four views of its layout: an icon, a name, an arrow and a
 * message badge. The constructor looks each view up by id inside `source` and stores it in the
 * matching public field of the holder. `unbind` reverses this by clearing the holder reference and
 * every field. Binding must come before any use of those fields, and `unbind` may run only once.
 */
package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;

public class MyMenusItemHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by `unbind`; a null value marks the binding as already
   * released.
   */
  public MyMenusItemHolder target;

  @UiThread
  public MyMenusItemHolder_ViewBinding(MyMenusItemHolder target, View source) {
    this.target = target;

    // Each lookup fails straight away if the id is missing from the inflated row or has a
    // different view class, so a layout change is caught when the holder is built, not when the
    // view is first used.
    target.menuIcon = Utils.findRequiredViewAsType(source, R.id.menuIcon, "field 'menuIcon'", ImageView.class);
    target.menuName = Utils.findRequiredViewAsType(source, R.id.menuName, "field 'menuName'", TextView.class);
    target.icArrow = Utils.findRequiredViewAsType(source, R.id.icArrow, "field 'icArrow'", ImageView.class);
    target.msgView = Utils.findRequiredViewAsType(source, R.id.msgView, "field 'msgView'", MsgView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMenusItemHolder target = this.target;
    // A second `unbind` call finds the reference already null and throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the row's views be garbage collected even while the holder
    // object lives on.
    target.menuIcon = null;
    target.menuName = null;
    target.icArrow = null;
    target.msgView = null;
  }
}
