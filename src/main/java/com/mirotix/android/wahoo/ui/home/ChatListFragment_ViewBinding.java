/*
 * Finds the conversation list, search button, banner layout and banner text in the fragment's root
 * view and assigns them to the fragment; unbind nulls them again. Unlike the dialog bindings, only
 * the two-argument constructor exists, because a fragment is not itself a View and the root must
 * be passed in.
 */
package com.mirotix.android.wahoo.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class ChatListFragment_ViewBinding implements Unbinder {
  public ChatListFragment target;

  @UiThread
  public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
    this.target = target;

    // Each required lookup fails at once if the id is absent or the type does not match.
    target.conversationList = Utils.findRequiredViewAsType(source, R.id.conversationList, "field 'conversationList'", RecyclerView.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.searchBtn, "field 'searchBtn'", LinearLayout.class);
    target.connectStateView = Utils.findRequiredViewAsType(source, R.id.connectStateView, "field 'connectStateView'", LinearLayout.class);
    target.tvConnectState = Utils.findRequiredViewAsType(source, R.id.tvConnectState, "field 'tvConnectState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatListFragment target = this.target;
    // One-shot: unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that repeated calls are detected.
    this.target = null;

    target.conversationList = null;
    target.searchBtn = null;
    target.connectStateView = null;
    target.tvConnectState = null;
  }
}
