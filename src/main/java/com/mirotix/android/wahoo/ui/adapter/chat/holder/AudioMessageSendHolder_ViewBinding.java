/*
 * Looks up each view field of AudioMessageSendHolder by id in the inflated row and clears them on
 * unbind. The lookups throw when an id is missing or its view has the wrong type, so the layout
 * must contain all four views. A second unbind throws IllegalStateException because target has
 * already been cleared.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class AudioMessageSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  public AudioMessageSendHolder target;

  @UiThread
  public AudioMessageSendHolder_ViewBinding(AudioMessageSendHolder target, View source) {
    // Inherited fields are bound first by the base binding.
    super(target, source);

    this.target = target;

    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.audioImageView = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'audioImageView'", ImageView.class);
    target.audioContentLayout = Utils.findRequiredViewAsType(source, R.id.audioContentLayout, "field 'audioContentLayout'", RelativeLayout.class);
    target.icPlay = Utils.findRequiredViewAsType(source, R.id.icPlay, "field 'icPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    AudioMessageSendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.durationTextView = null;
    target.audioImageView = null;
    target.audioContentLayout = null;
    target.icPlay = null;

    // The base binding clears its own fields last, after this class's fields.
    super.unbind();
  }
}
