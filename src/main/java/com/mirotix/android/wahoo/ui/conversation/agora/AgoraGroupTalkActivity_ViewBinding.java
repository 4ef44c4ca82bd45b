/*
 * Binds the activity's annotated view fields. The constructor finds each required id in the source
 * view, which defaults to the window's decor view, checks its type, and assigns it to the public
 * field, naming that field in the error when the view is missing. unbind clears every field and
 * throws if it is called a second time.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class AgoraGroupTalkActivity_ViewBinding implements Unbinder {
  public AgoraGroupTalkActivity target;

  @UiThread
  public AgoraGroupTalkActivity_ViewBinding(AgoraGroupTalkActivity target) {
    // Without an explicit source view, lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgoraGroupTalkActivity_ViewBinding(AgoraGroupTalkActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.layoutController = Utils.findRequiredViewAsType(source, R.id.layoutController, "field 'layoutController'", LinearLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.friendAvatar = Utils.findRequiredViewAsType(source, R.id.friendAvatar, "field 'friendAvatar'", ImageView.class);
    target.friendNmae = Utils.findRequiredViewAsType(source, R.id.friendNmae, "field 'friendNmae'", TextView.class);
    target.userLayout = Utils.findRequiredViewAsType(source, R.id.userLayout, "field 'userLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgoraGroupTalkActivity target = this.target;
    // Clearing target first means a second unbind fails instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.layoutController = null;
    target.tvStatus = null;
    target.friendAvatar = null;
    target.friendNmae = null;
    target.userLayout = null;
  }
}
