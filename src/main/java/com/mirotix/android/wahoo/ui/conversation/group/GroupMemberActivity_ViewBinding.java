/*
 * Looks up six views of a GroupMemberActivity by resource id and stores them in its public fields.
 * unbind later sets those fields back to null. Each lookup is required, so a layout that lacks one
 * of the ids, or holds a view of another type there, fails while binding rather than on first use.
 * One instance holds the activity until unbind, which may run only once.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.SearchEditView;
import com.mirotix.android.wahoo.widget.Titlebar;

public class GroupMemberActivity_ViewBinding implements Unbinder {
  public GroupMemberActivity target;

  @UiThread
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberActivity_ViewBinding(GroupMemberActivity target, View source) {
    // The reference is kept only so unbind can find the fields to clear.
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.titleManager = Utils.findRequiredViewAsType(source, R.id.titleManager, "field 'titleManager'", TextView.class);
    target.groupManagerList = Utils.findRequiredViewAsType(source, R.id.groupManagerList, "field 'groupManagerList'", RecyclerView.class);
    target.titleMember = Utils.findRequiredViewAsType(source, R.id.titleMember, "field 'titleMember'", TextView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.memberList, "field 'memberList'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchEditView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMemberActivity target = this.target;
    // target is set to null just below, so a second unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleManager = null;
    target.groupManagerList = null;
    target.titleMember = null;
    target.memberList = null;
    target.searchView = null;
  }
}
