/*
 * Looks up the tag row's TextView in source and stores it in the holder's textView field. unbind
 * clears that field and the target, and calling unbind a second time throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.adapter.tags.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Binds the tag row's text view by id.
 */
public class TagListItemHolder_ViewBinding implements Unbinder {
  public TagListItemHolder target;

  @UiThread
  public TagListItemHolder_ViewBinding(TagListItemHolder target, View source) {
    this.target = target;

    // Throws at binding time if the row has no TextView with id textView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
