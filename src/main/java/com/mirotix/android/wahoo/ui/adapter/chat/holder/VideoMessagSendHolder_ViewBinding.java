/*
 * Attaches the thumbnail, play button, duration label, card container and caption views of a sent
 * video item to a VideoMessagSendHolder, after the BaseSendHolder binding has attached the shared
 * views. unbind nulls those five fields and then lets the parent binding clear its own. Each
 * lookup throws if the id is absent from the layout or the view has a different type.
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

public class VideoMessagSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  public VideoMessagSendHolder target;

  @UiThread
  public VideoMessagSendHolder_ViewBinding(VideoMessagSendHolder target, View source) {
    super(target, source);

    this.target = target;

    // The thumbnail must be a ScaleImageView, because the holder calls autoScale and scaleAsPoster
    // on it.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ScaleImageView.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btnPlay, "field 'btnPlay'", LinearLayout.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    target.viewParent = Utils.findRequiredViewAsType(source, R.id.viewParent, "field 'viewParent'", CardView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoMessagSendHolder target = this.target;
    // The first unbind nulls target, so any later call throws instead of clearing again.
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
