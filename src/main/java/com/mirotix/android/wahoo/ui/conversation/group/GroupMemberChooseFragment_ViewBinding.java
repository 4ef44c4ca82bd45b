/*
 * Sets GroupMemberChooseFragment's recyclerView field to the RecyclerView with id recyclerView
 * inside the given root view, and clears it again on unbind. unbind works only once, because a
 * second call finds target null and throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class GroupMemberChooseFragment_ViewBinding implements Unbinder {
  public GroupMemberChooseFragment target;

  @UiThread
  public GroupMemberChooseFragment_ViewBinding(GroupMemberChooseFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberChooseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
