/*
 * Wires the views of one conversation row into the public fields of a ConversationViewHolder, and
 * later releases them. The constructor looks up each view by id inside the source view and casts
 * it to its declared type. unbind clears this binder's reference to the target first and then
 * nulls every field, so calling it a second time throws.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.widget.MsgView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.utils.format.FormatTextView;

public class ConversationViewHolder_ViewBinding implements Unbinder {
  public ConversationViewHolder target;

  @UiThread
  public ConversationViewHolder_ViewBinding(ConversationViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has a
    // different type, so the layout must contain all nine views.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", FrameLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", FormatTextView.class);
    // The unreadCount field is bound to the view with id badgeView, not to an id that matches its
    // name.
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.badgeView, "field 'unreadCount'", MsgView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.icMute = Utils.findRequiredViewAsType(source, R.id.icMute, "field 'icMute'", ImageView.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tvUnreadCount, "field 'tvUnreadCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationViewHolder target = this.target;
    // Because this.target is set to null before the fields are cleared, a repeated call reaches
    // this check instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.avatarLayout = null;
    target.name = null;
    target.time = null;
    target.text = null;
    target.unreadCount = null;
    target.rootLayout = null;
    target.icMute = null;
    target.tvUnreadCount = null;
  }
}
