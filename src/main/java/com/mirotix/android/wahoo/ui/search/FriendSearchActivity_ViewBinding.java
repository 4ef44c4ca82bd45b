/*
 * Fills the seven view fields of the friend search screen from a root view by id and type, and
 * nulls them on unbind so the activity no longer refers to its views. The one-argument constructor
 * takes the window's decor view as the root, so the content view must already be set when it runs.
 * A repeated unbind throws.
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

public class FriendSearchActivity_ViewBinding implements Unbinder {
  public FriendSearchActivity target;

  @UiThread
  public FriendSearchActivity_ViewBinding(FriendSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendSearchActivity_ViewBinding(FriendSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view has another type, and the quoted field
    // name appears in that message.
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", LinearLayout.class);
    target.badgeFriendApplyCounts = Utils.findRequiredViewAsType(source, R.id.badgeFriendApplyCounts, "field 'badgeFriendApplyCounts'", MsgView.class);
    target.btnScan = Utils.findRequiredViewAsType(source, R.id.btnScan, "field 'btnScan'", RelativeLayout.class);
    target.btnSearchGroup = Utils.findRequiredViewAsType(source, R.id.btnSearchGroup, "field 'btnSearchGroup'", RelativeLayout.class);
    target.btnSearchContact = Utils.findRequiredViewAsType(source, R.id.btnSearchContact, "field 'btnSearchContact'", RelativeLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.tvMyAccount = Utils.findRequiredViewAsType(source, R.id.tvMyAccount, "field 'tvMyAccount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind hit the guard above.
    this.target = null;

    target.searchBtn = null;
    target.badgeFriendApplyCounts = null;
    target.btnScan = null;
    target.btnSearchGroup = null;
    target.btnSearchContact = null;
    target.titleBar = null;
    target.tvMyAccount = null;
  }
}
