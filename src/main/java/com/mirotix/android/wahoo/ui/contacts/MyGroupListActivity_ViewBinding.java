/*
 * Attaches the group list screen's view fields to views found in its layout, and clears them again
 * on unbind. The constructor looks up five required views by resource id and stores each in the
 * matching field of the target activity. unbind nulls the same five fields and drops the target,
 * so each binding can be unbound only once.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class MyGroupListActivity_ViewBinding implements Unbinder {
  public MyGroupListActivity target;

  @UiThread
  public MyGroupListActivity_ViewBinding(MyGroupListActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupListActivity_ViewBinding(MyGroupListActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type; the quoted
    // field name goes into that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.titleMyCreatedGroups = Utils.findRequiredViewAsType(source, R.id.titleMyCreatedGroups, "field 'titleMyCreatedGroups'", TextView.class);
    target.myCreatedGroups = Utils.findRequiredViewAsType(source, R.id.myCreatedGroups, "field 'myCreatedGroups'", RecyclerView.class);
    target.titleMyJoinedGroups = Utils.findRequiredViewAsType(source, R.id.titleMyJoinedGroups, "field 'titleMyJoinedGroups'", TextView.class);
    target.myJoinedGroups = Utils.findRequiredViewAsType(source, R.id.myJoinedGroups, "field 'myJoinedGroups'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupListActivity target = this.target;
    // A second unbind call fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleMyCreatedGroups = null;
    target.myCreatedGroups = null;
    target.titleMyJoinedGroups = null;
    target.myJoinedGroups = null;
  }
}
