/*
 * Binds LocationSendActivity's six annotated views by id: back icon, publish button, search box,
 * result list, map container and locate button. Lookups run under the activity's decor view or a
 * given root view, and a missing or wrongly typed view makes binding fail. unbind nulls every
 * bound field and may run only once, because a second call finds target already null and throws
 * IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.conversation.location;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.SearchEditView;

public class LocationSendActivity_ViewBinding implements Unbinder {
  public LocationSendActivity target;

  @UiThread
  public LocationSendActivity_ViewBinding(LocationSendActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationSendActivity_ViewBinding(LocationSendActivity target, View source) {
    this.target = target;

    target.icBack = Utils.findRequiredViewAsType(source, R.id.icBack, "field 'icBack'", ImageView.class);
    target.btnPub = Utils.findRequiredViewAsType(source, R.id.btnPub, "field 'btnPub'", Button.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchEditView.class);
    target.searchResultRecv = Utils.findRequiredViewAsType(source, R.id.searchResultRecv, "field 'searchResultRecv'", RecyclerView.class);
    // The map view is not bound here; the activity creates it in code and adds it to this
    // container.
    target.mapViewContainer = Utils.findRequiredViewAsType(source, R.id.mapViewContainer, "field 'mapViewContainer'", RelativeLayout.class);
    target.btnJumpToMyLocation = Utils.findRequiredViewAsType(source, R.id.btnJumpToMyLocation, "field 'btnJumpToMyLocation'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail fast rather than null the
    // fields twice.
    this.target = null;

    target.icBack = null;
    target.btnPub = null;
    target.searchView = null;
    target.searchResultRecv = null;
    target.mapViewContainer = null;
    target.btnJumpToMyLocation = null;
  }
}
