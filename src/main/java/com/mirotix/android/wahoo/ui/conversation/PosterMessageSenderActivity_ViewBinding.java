/*
 * Connects PosterMessageSenderActivity's five @BindView fields to their views by id, either from
 * the window's decor view or from a given root, and nulls them again in unbind().
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class PosterMessageSenderActivity_ViewBinding implements Unbinder {
  public PosterMessageSenderActivity target;

  @UiThread
  public PosterMessageSenderActivity_ViewBinding(PosterMessageSenderActivity target) {
    // Uses the whole window's view tree as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PosterMessageSenderActivity_ViewBinding(PosterMessageSenderActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails here, naming the
    // field in the message.
    target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.btnPub = Utils.findRequiredViewAsType(source, R.id.btnPub, "field 'btnPub'", Button.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.btnAddVideo = Utils.findRequiredViewAsType(source, R.id.btnAddVideo, "field 'btnAddVideo'", ImageView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PosterMessageSenderActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.btnPub = null;
    target.etContent = null;
    target.btnAddVideo = null;
    target.tvDuration = null;
  }
}
