/*
 * Connects an AlbumItemHolder's view fields to the views with matching ids in a row layout, and
 * later disconnects them. The constructor looks up and assigns each required view, and unbind sets
 * each field back to null.
 */
package com.mirotix.android.wahoo.ui.adapter.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.RadiusImageView;

public class AlbumItemHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder while bound; null afterwards marks the bindings as cleared.
   */
  public AlbumItemHolder target;

  @UiThread
  public AlbumItemHolder_ViewBinding(AlbumItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and it
    // names the field in its message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.radiusImageView, "field 'imageView'", RadiusImageView.class);
    target.addView = Utils.findRequiredViewAsType(source, R.id.addView, "field 'addView'", LinearLayout.class);
    target.albumView = Utils.findRequiredViewAsType(source, R.id.albumView, "field 'albumView'", RelativeLayout.class);
    target.tvAlbumName = Utils.findRequiredViewAsType(source, R.id.tvAlbumName, "field 'tvAlbumName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumItemHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.addView = null;
    target.albumView = null;
    target.tvAlbumName = null;
    target.tvCount = null;
  }
}
