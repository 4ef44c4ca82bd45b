/*
 * Looks up the three views MessageForwardContactChooseActivity uses by their layout ids, writes
 * them into its public fields and nulls them again on unbind. The one-argument constructor takes
 * the views from the activity window's decor view, so the content view must already be set.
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

public class MessageForwardContactChooseActivity_ViewBinding implements Unbinder {
  public MessageForwardContactChooseActivity target;

  @UiThread
  public MessageForwardContactChooseActivity_ViewBinding(
      MessageForwardContactChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageForwardContactChooseActivity_ViewBinding(
      MessageForwardContactChooseActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type.
    target.inputKeywords = Utils.findRequiredViewAsType(source, R.id.inputKeywords, "field 'inputKeywords'", AppCompatEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageForwardContactChooseActivity target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputKeywords = null;
    target.tvCancel = null;
    target.searchResultRecyclerView = null;
  }
}
