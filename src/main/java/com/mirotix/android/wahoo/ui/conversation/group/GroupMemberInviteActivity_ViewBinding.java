/*
 * Binds the invite screen's back button, publish button, container, title and search view into a
 * GroupMemberInviteActivity, and routes clicks on both buttons to its onViewClicked. The two
 * clickable views are also kept in fields here, so unbind can remove their listeners after
 * clearing the activity's fields. Every lookup is required, so a missing id or wrong view type
 * fails while binding.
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

public class GroupMemberInviteActivity_ViewBinding implements Unbinder {
  public GroupMemberInviteActivity target;

  /**
   * Holds the back view so unbind can detach its listener.
   */
  public View view7f090074;

  /**
   * Holds the publish button so unbind can detach its listener.
   */
  public View view7f0900b8;

  @UiThread
  public GroupMemberInviteActivity_ViewBinding(GroupMemberInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberInviteActivity_ViewBinding(final GroupMemberInviteActivity target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field, through castView, and the click handler. For that reason
    // the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view7f090074 = view;
    // The debouncing listener drops clicks that follow one another in quick succession, so a
    // double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPub, "field 'btnPub' and method 'onViewClicked'");
    target.btnPub = Utils.castView(view, R.id.btnPub, "field 'btnPub'", Button.class);
    view7f0900b8 = view;
    // The publish button shares the same handler, which branches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchEditView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberInviteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.btnPub = null;
    target.container = null;
    target.title = null;
    target.searchView = null;

    // Removing the listeners stops these views from calling back into the activity after unbind.
    view7f090074.setOnClickListener(null);
    view7f090074 = null;
    view7f0900b8.setOnClickListener(null);
    view7f0900b8 = null;
  }
}
