/*
 * Looks up each view field of AudioMessageReceiveHolder by id in the inflated row and clears them
 * again on unbind. The lookups throw when an id is missing or its view has the wrong type, so the
 * layout must contain all five views. unbind can run only once, because a second call finds target
 * cleared and throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class AudioMessageReceiveHolder_ViewBinding extends BaseReceiveHolder_ViewBinding {
  public AudioMessageReceiveHolder target;

  @UiThread
  public AudioMessageReceiveHolder_ViewBinding(AudioMessageReceiveHolder target, View source) {
    // The base binding runs first, so inherited fields are bound before these.
    super(target, source);

    this.target = target;

    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);
    target.audioImageView = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'audioImageView'", ImageView.class);
    target.audioContentLayout = Utils.findRequiredViewAsType(source, R.id.audioContentLayout, "field 'audioContentLayout'", RelativeLayout.class);
    target.redPoint = Utils.findRequiredView(source, R.id.redPoint, "field 'redPoint'");
    target.icPlay = Utils.findRequiredViewAsType(source, R.id.icPlay, "field 'icPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    AudioMessageReceiveHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.durationTextView = null;
    target.audioImageView = null;
    target.audioContentLayout = null;
    target.redPoint = null;
    target.icPlay = null;

    // This class's fields are cleared before the base binding clears the inherited ones, the
    // reverse of the order in the constructor.
    super.unbind();
  }
}
