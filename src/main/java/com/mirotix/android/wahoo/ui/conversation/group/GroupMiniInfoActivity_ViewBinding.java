/*
 * Binds the group preview's thumbnail, name, description and join button into a
 * GroupMiniInfoActivity. It routes join-button clicks to the activity's parameterless
 * onViewClicked. unbind clears the four fields and then removes the click listener, and like the
 * other bindings it throws if called a second time.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class GroupMiniInfoActivity_ViewBinding implements Unbinder {
  public GroupMiniInfoActivity target;

  /**
   * Holds the join button so unbind can detach its listener after the activity's field is cleared.
   */
  public View view7f0900a9;

  @UiThread
  public GroupMiniInfoActivity_ViewBinding(GroupMiniInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMiniInfoActivity_ViewBinding(final GroupMiniInfoActivity target, View source) {
    this.target = target;

    View view;
    target.groupThumb = Utils.findRequiredViewAsType(source, R.id.groupThumb, "field 'groupThumb'", ImageView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'groupName'", TextView.class);
    target.groupDesc = Utils.findRequiredViewAsType(source, R.id.groupDesc, "field 'groupDesc'", TextView.class);
    // One lookup serves both the btnJoinApply field, through castView, and the click handler.
    view = Utils.findRequiredView(source, R.id.btnJoinApply, "field 'btnJoinApply' and method 'onViewClicked'");
    target.btnJoinApply = Utils.castView(view, R.id.btnJoinApply, "field 'btnJoinApply'", Button.class);
    view7f0900a9 = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMiniInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupThumb = null;
    target.groupName = null;
    target.groupDesc = null;
    target.btnJoinApply = null;

    // Removing the listener stops the button from calling back into the activity after unbind.
    view7f0900a9.setOnClickListener(null);
    view7f0900a9 = null;
  }
}
