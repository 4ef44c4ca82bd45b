/*
 * Binds the six view fields of the group search screen by id and type from a root view, and
 * releases them on unbind. The one-argument constructor roots the lookups at the activity window's
 * decor view, and the two-argument form lets a caller supply another root. After unbind the target
 * reference is dropped, and unbinding again throws.
 */
package com.mirotix.android.wahoo.ui.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class GroupSearchActivity_ViewBinding implements Unbinder {
  public GroupSearchActivity target;

  @UiThread
  public GroupSearchActivity_ViewBinding(GroupSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupSearchActivity_ViewBinding(GroupSearchActivity target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, with the quoted field name
    // in its message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", LinearLayout.class);
    target.badgeFriendApplyCounts = Utils.findRequiredViewAsType(source, R.id.badgeFriendApplyCounts, "field 'badgeFriendApplyCounts'", MsgView.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btnScan, "field 'btnScan'", RelativeLayout.class);
    target.btnCreateGroupTalk = Utils.findRequiredViewAsType(source, R.id.btnCreateGroupTalk, "field 'btnCreateGroupTalk'", RelativeLayout.class);
    target.tvMyAccount = Utils.findRequiredViewAsType(source, R.id.tvMyAccount, "field 'tvMyAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the activity no longer holds references to these views after
    // unbind.
    target.titleBar = null;
    target.searchBtn = null;
    target.badgeFriendApplyCounts = null;
    target.btnScan = null;
    target.btnCreateGroupTalk = null;
    target.tvMyAccount = null;
  }
}
