/*
 * Binds SuperSearchActivity's eight view fields, among them the three category labels and tv1, to
 * views under a root view, and unbind() nulls them all. The one-argument constructor takes the
 * window's decor view as root, so it needs the content view set first.
 */
package com.mirotix.android.wahoo.ui.search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

public class SuperSearchActivity_ViewBinding implements Unbinder {
  public SuperSearchActivity target;

  @UiThread
  public SuperSearchActivity_ViewBinding(SuperSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperSearchActivity_ViewBinding(SuperSearchActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // class, so every one of these ids must exist in the screen's layout.
    target.inputKeywords = Utils.findRequiredViewAsType(source, R.id.inputKeywords, "field 'inputKeywords'", AppCompatEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.typeContact = Utils.findRequiredViewAsType(source, R.id.typeContact, "field 'typeContact'", TextView.class);
    target.typeGroup = Utils.findRequiredViewAsType(source, R.id.typeGroup, "field 'typeGroup'", TextView.class);
    target.typeHistory = Utils.findRequiredViewAsType(source, R.id.typeHistory, "field 'typeHistory'", TextView.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StatefulLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperSearchActivity target = this.target;
    // Calling unbind() twice throws; target is cleared before the fields so the check works.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once unbound, afterTextChanged or callback() would hit null views if they still ran.
    target.inputKeywords = null;
    target.tvCancel = null;
    target.tv1 = null;
    target.typeContact = null;
    target.typeGroup = null;
    target.typeHistory = null;
    target.searchResultRecyclerView = null;
    target.stateView = null;
  }
}
