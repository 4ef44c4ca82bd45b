/*
 * Fills the two public child fields of an AudioMessageView from a view tree and clears them again
 * on unbind. ButterKnife.bind in the view's init finds this class and calls the two-argument
 * constructor. The one-argument form searches the view itself.
 */
package com.mirotix.android.wahoo.widget.collections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class AudioMessageView_ViewBinding implements Unbinder {
  public AudioMessageView target;

  @UiThread
  public AudioMessageView_ViewBinding(AudioMessageView target) {
    this(target, target);
  }

  @UiThread
  public AudioMessageView_ViewBinding(AudioMessageView target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view is not of the given type, so the layout
    // must contain both views.
    target.audioLength = Utils.findRequiredViewAsType(source, R.id.audioLength, "field 'audioLength'", TextView.class);
    target.audioImg = Utils.findRequiredViewAsType(source, R.id.audioImg, "field 'audioImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioMessageView target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioLength = null;
    target.audioImg = null;
  }
}
