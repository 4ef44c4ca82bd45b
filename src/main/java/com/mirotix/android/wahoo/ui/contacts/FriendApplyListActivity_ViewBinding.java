/*
 * Binds the title bar, request list and add-contact button of FriendApplyListActivity to views
 * found by id under a root view, and unbind() sets those fields back to null.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class FriendApplyListActivity_ViewBinding implements Unbinder {
  public FriendApplyListActivity target;

  @UiThread
  public FriendApplyListActivity_ViewBinding(FriendApplyListActivity target) {
    // Using the decor view as the root requires the activity's layout to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendApplyListActivity_ViewBinding(FriendApplyListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class, so the
    // layout must define all three ids.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.applyList = Utils.findRequiredViewAsType(source, R.id.applyList, "field 'applyList'", RecyclerView.class);
    target.btnAddMobileContact = Utils.findRequiredViewAsType(source, R.id.btnAddMobileContact, "field 'btnAddMobileContact'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendApplyListActivity target = this.target;
    // Bindings can be cleared only once. A repeated call throws because target was already set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.applyList = null;
    target.btnAddMobileContact = null;
  }
}
