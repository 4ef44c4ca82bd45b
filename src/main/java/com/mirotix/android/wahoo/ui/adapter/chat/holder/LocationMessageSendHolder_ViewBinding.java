/*
 * Binds the three location views of LocationMessageSendHolder after the parent binding has handled
 * the shared send-holder views, and clears them in unbind before the parent releases its own.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class LocationMessageSendHolder_ViewBinding extends BaseSendHolder_ViewBinding {
  public LocationMessageSendHolder target;

  @UiThread
  public LocationMessageSendHolder_ViewBinding(LocationMessageSendHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the inflated layout lacks the id or holds another view type, so the
    // fields and the layout must stay in step.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocationMessageSendHolder target = this.target;
    // unbind may run only once. The first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAddress = null;
    target.mapView = null;

    super.unbind();
  }
}
