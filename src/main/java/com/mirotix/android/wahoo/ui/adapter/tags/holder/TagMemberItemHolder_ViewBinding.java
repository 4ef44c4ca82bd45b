/*
 * Connects a TagMemberItemHolder's four view fields to the views inside its row and later clears
 * them. The constructor finds each id under the given source view and casts it, failing with the
 * quoted field name if a view is missing or of another type; unbind drops the holder reference and
 * nulls the fields so the views can be released.
 */
package com.mirotix.android.wahoo.ui.adapter.tags.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mirotix.android.wahoo.R;

public class TagMemberItemHolder_ViewBinding implements Unbinder {
  public TagMemberItemHolder target;

  @UiThread
  public TagMemberItemHolder_ViewBinding(TagMemberItemHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.icDelete = Utils.findRequiredViewAsType(source, R.id.icDelete, "field 'icDelete'", ImageView.class);
    target.smallImg = Utils.findRequiredViewAsType(source, R.id.smallImg, "field 'smallImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagMemberItemHolder target = this.target;
    // A second unbind call throws, since the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.userName = null;
    target.icDelete = null;
    target.smallImg = null;
  }
}
