package com.mirotix.android.wahoo.ui.adapter.group.robot;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * Looks up the keyword and reply labels in the row view and assigns them to the holder.
 */
public class ReplyListItemHolder_ViewBinding implements Unbinder {
  public ReplyListItemHolder target;

  @UiThread
  public ReplyListItemHolder_ViewBinding(ReplyListItemHolder target, View source) {
    this.target = target;

    target.keywords = Utils.findRequiredViewAsType(source, R.id.keywords, "field 'keywords'", TextView.class);
    target.tvReply = Utils.findRequiredViewAsType(source, R.id.tvReply, "field 'tvReply'", TextView.class);
  }

  /**
   * Clears the holder's view fields; calling this twice throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReplyListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keywords = null;
    target.tvReply = null;
  }
}
