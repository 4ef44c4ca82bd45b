/*
 * Attaches the tag screen's back icon, publish button and two FlowTagsLayout containers to its
 * fields, and clears them on unbind. The constructor finds each required view by id and checks its
 * type. unbind nulls the four fields and drops the target, so it can run only once.
 */
package com.mirotix.android.wahoo.ui.contacts;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.FlowTagsLayout;

public class TagsAddActivity_ViewBinding implements Unbinder {
  public TagsAddActivity target;

  @UiThread
  public TagsAddActivity_ViewBinding(TagsAddActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagsAddActivity_ViewBinding(TagsAddActivity target, View source) {
    this.target = target;

    target.icBack = Utils.findRequiredViewAsType(source, R.id.icBack, "field 'icBack'", ImageView.class);
    target.btnPub = Utils.findRequiredViewAsType(source, R.id.btnPub, "field 'btnPub'", Button.class);
    target.flowTagsLayout = Utils.findRequiredViewAsType(source, R.id.flowTagsLayout, "field 'flowTagsLayout'", FlowTagsLayout.class);
    target.allTagsView = Utils.findRequiredViewAsType(source, R.id.allTagsView, "field 'allTagsView'", FlowTagsLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagsAddActivity target = this.target;
    // A repeated unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icBack = null;
    target.btnPub = null;
    target.flowTagsLayout = null;
    target.allTagsView = null;
  }
}
