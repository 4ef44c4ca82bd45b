/*
 * Finds the camera view and the close button in the activity's layout, stores them in its fields,
 * and routes close-button clicks to onViewClicked. The one-argument constructor uses the window's
 * decor view as the search root. unbind clears the fields and the click listener. A second call to
 * unbind throws IllegalStateException.
 */
package com.mirotix.android.wahoo.ui.camera;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.mirotix.android.wahoo.R;

public class CaptureOrVideoRecordActivity_ViewBinding implements Unbinder {
  public CaptureOrVideoRecordActivity target;

  /**
   * Keeps the close button so unbind can detach its click listener.
   */
  public View view7f090095;

  @UiThread
  public CaptureOrVideoRecordActivity_ViewBinding(CaptureOrVideoRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CaptureOrVideoRecordActivity_ViewBinding(final CaptureOrVideoRecordActivity target,
      View source) {
    this.target = target;

    View view;
    target.jCameraView = Utils.findRequiredViewAsType(source, R.id.jCameraView, "field 'jCameraView'", JCameraView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", ImageButton.class);
    view7f090095 = view;
    // ButterKnife's debouncing listener ignores extra clicks that arrive in rapid succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CaptureOrVideoRecordActivity target = this.target;
    // target is null only after an earlier unbind, which is why this check stops a second one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.jCameraView = null;
    target.btnClose = null;

    view7f090095.setOnClickListener(null);
    view7f090095 = null;
  }
}
