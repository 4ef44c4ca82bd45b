/*
 * Butter Knife binding that fills the five view fields of ForwardObjectMulteChooseActivity, title
 * bar included, from its window and nulls them on unbind.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;
import com.mirotix.android.wahoo.widget.stateview.StatefulLayout;

public class ForwardObjectMulteChooseActivity_ViewBinding implements Unbinder {
  public ForwardObjectMulteChooseActivity target;

  @UiThread
  public ForwardObjectMulteChooseActivity_ViewBinding(ForwardObjectMulteChooseActivity target) {
    // Searches from the decor view, so it must run after the content layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForwardObjectMulteChooseActivity_ViewBinding(ForwardObjectMulteChooseActivity target,
      View source) {
    this.target = target;

    target.inputKeywords = Utils.findRequiredViewAsType(source, R.id.inputKeywords, "field 'inputKeywords'", AppCompatEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    target.searchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'searchResultRecyclerView'", RecyclerView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.stateView, "field 'stateView'", StatefulLayout.class);
    // Throws if the layout lacks titleBar or the view is not a Titlebar; afterCreated calls
    // methods on this field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardObjectMulteChooseActivity target = this.target;
    // Unbind works once: the target reference is cleared first, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputKeywords = null;
    target.tvCancel = null;
    target.searchResultRecyclerView = null;
    target.stateView = null;
    target.titleBar = null;
  }
}
