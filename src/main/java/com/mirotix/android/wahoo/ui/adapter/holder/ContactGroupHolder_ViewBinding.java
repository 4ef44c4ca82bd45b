package com.mirotix.android.wahoo.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Binds the heading label and nested list of a contact section.
 */
public class ContactGroupHolder_ViewBinding implements Unbinder {
  public ContactGroupHolder target;

  @UiThread
  public ContactGroupHolder_ViewBinding(ContactGroupHolder target, View source) {
    this.target = target;

    target.section = Utils.findRequiredViewAsType(source, R.id.section, "field 'section'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  /**
   * Clears both view fields; a second call throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ContactGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.section = null;
    target.recyclerView = null;
  }
}
