/*
 * Assigns five view fields of GroupCreateActivity and routes back and btnPub clicks to its
 * onViewClicked, which receives the clicked view. The two clickable views are kept so unbind can
 * remove their listeners after it nulls the activity's fields.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.SearchEditView;

/**
 * Binds GroupCreateActivity's views and sends back and btnPub clicks to onViewClicked.
 */
public class GroupCreateActivity_ViewBinding implements Unbinder {
  public GroupCreateActivity target;

  /**
   * Kept only for unbind; both are null afterwards.
   */
  public View viewBack;
  public View viewBtnPub;

  @UiThread
  public GroupCreateActivity_ViewBinding(GroupCreateActivity target) {
    // Binds against the window's decor view, so the content view must be set before this runs, or
    // the first lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreateActivity_ViewBinding(final GroupCreateActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPub, "field 'btnPub' and method 'onViewClicked'");
    target.btnPub = Utils.castView(view, R.id.btnPub, "field 'btnPub'", Button.class);
    viewBtnPub = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the main thread's next
    // loop, so a double tap on publish acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clicks reach the same method; the clicked view is passed as p0.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The two display views get no listener and no kept copy.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchEditView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCreateActivity target = this.target;
    // Once target is null, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.btnPub = null;
    target.back = null;
    target.title = null;
    target.searchView = null;

    // Detaching the listeners stops clicks from reaching the activity after unbind.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewBtnPub.setOnClickListener(null);
    viewBtnPub = null;
  }
}
