/*
 * Attaches the five views of a received video item to a VideoMessageReceiveHolder: thumbnail, play
 * button, duration label, card container and caption. The BaseReceiveHolder binding runs first for
 * the shared views. unbind clears the five fields and then calls the parent unbind. Each lookup
 * fails if the id is missing or the found view has the wrong type.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.ScaleImageView;

public class VideoMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
  public VideoMessageReceiveHolder target;

  @UiThread
  public VideoMessageReceiveHolder_ViewBinding(VideoMessageReceiveHolder target, View source) {
    super(target, source);

    this.target = target;

    // The thumbnail is typed as ScaleImageView so that the holder can call its scaling methods.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", LinearLayout.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.viewParent = Utils.findRequiredViewAsType(source, R.id.viewParent, "field 'viewParent'", CardView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoMessageReceiveHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.btnPlay = null;
    target.duration = null;
    target.viewParent = null;
    target.textView = null;

    super.unbind();
  }
}
