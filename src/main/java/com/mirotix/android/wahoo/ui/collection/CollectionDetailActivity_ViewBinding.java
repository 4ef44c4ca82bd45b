/*
 * Connects the four view fields of CollectionDetailActivity to the views with matching ids, and
 * clears them again on unbind. The one-argument constructor searches the activity's whole window
 * decor view, and findRequiredViewAsType throws when a required view is missing. unbind nulls
 * target first, so a second call throws IllegalStateException instead of clearing twice.
 */
package com.mirotix.android.wahoo.ui.collection;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class CollectionDetailActivity_ViewBinding implements Unbinder {
  public CollectionDetailActivity target;

  @UiThread
  public CollectionDetailActivity_ViewBinding(CollectionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectionDetailActivity_ViewBinding(CollectionDetailActivity target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'contentContainer'", LinearLayout.class);
    target.createNameAndTime = Utils.findRequiredViewAsType(source, R.id.createNameAndTime, "field 'createNameAndTime'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.mContainer, "field 'mContainer'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.createNameAndTime = null;
    target.mContainer = null;
    target.titleBar = null;
  }
}
