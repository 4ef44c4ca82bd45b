/*
 * Binds the QR code scan-and-show screen's title bar, container frame and center layout into the
 * activity's fields by looking each up by id under a root view, and clears them again on unbind.
 * The one-argument constructor uses the activity window's decor view as that root. Each binding
 * can be unbound only once.
 */
package com.mirotix.android.wahoo.ui.qrcode;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.Titlebar;

public class QrCodeScanAndShowActivity_ViewBinding implements Unbinder {
  public QrCodeScanAndShowActivity target;

  @UiThread
  public QrCodeScanAndShowActivity_ViewBinding(QrCodeScanAndShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeScanAndShowActivity_ViewBinding(QrCodeScanAndShowActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", Titlebar.class);
    target.flMyContainer = Utils.findRequiredViewAsType(source, R.id.fl_my_container, "field 'flMyContainer'", FrameLayout.class);
    target.layoutCenter = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layoutCenter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeScanAndShowActivity target = this.target;
    // A second unbind finds the target already null and throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.flMyContainer = null;
    target.layoutCenter = null;
  }
}
