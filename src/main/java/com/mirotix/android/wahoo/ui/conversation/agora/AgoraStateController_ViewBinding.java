/*
 * Assigns the mute icon and its label to a ViewHolder and clears them on unbind; there are no
 * listeners to detach.
 */
package com.mirotix.android.wahoo.ui.conversation.agora;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

/**
 * The binding of AgoraStateController: fills a button ViewHolder's view fields from its inflated
 * layout. Each id must exist in that layout, or construction fails.
 */
public class AgoraStateController_ViewBinding implements Unbinder {
  /**
   * The only link to the holder; it is null after unbind.
   */
  public AgoraStateController.ViewHolder target;

  @UiThread
  public AgoraStateController_ViewBinding(AgoraStateController.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class.
    target.ivMute = Utils.findRequiredViewAsType(source, R.id.ivMute, "field 'ivMute'", ImageView.class);
    // The field textView is bound from id textMute.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textMute, "field 'textView'", TextView.class);
  }

  /**
   * May run only once. A second call throws, because target is cleared on the first call.
   */
  @Override
  @CallSuper
  public void unbind() {
    AgoraStateController.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMute = null;
    target.textView = null;
  }
}
