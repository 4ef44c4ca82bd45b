/*
 * Binds the thumbnail image and play button fields of a VideoMessageView and clears them on
 * unbind. ButterKnife.bind in the view's init finds this class and calls the two-argument
 * constructor with the view as both target and source.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class VideoMessageView_ViewBinding implements Unbinder {
  public VideoMessageView target;

  @UiThread
  public VideoMessageView_ViewBinding(VideoMessageView target) {
    this(target, target);
  }

  @UiThread
  public VideoMessageView_ViewBinding(VideoMessageView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view's type differs, so the layout needs both
    // views.
    target.videoThumb = Utils.findRequiredViewAsType(source, R.id.videoThumb, "field 'videoThumb'", ImageView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoMessageView target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoThumb = null;
    target.btnPlay = null;
  }
}
