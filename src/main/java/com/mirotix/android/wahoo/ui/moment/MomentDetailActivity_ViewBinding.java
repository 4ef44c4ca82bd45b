/*
 * ButterKnife-style view binding for MomentDetailActivity: the constructor stores the required
 * momentContainer view in the activity's field, and unbind clears it. The binding can be released
 * only once.
 */
package com.mirotix.android.wahoo.ui.moment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.MomentViewContainer;

public class MomentDetailActivity_ViewBinding implements Unbinder {
  public MomentDetailActivity target;

  @UiThread
  public MomentDetailActivity_ViewBinding(MomentDetailActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MomentDetailActivity_ViewBinding(MomentDetailActivity target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no momentContainer id or the view is not a
    // MomentViewContainer.
    target.momentContainer = Utils.findRequiredViewAsType(source, R.id.momentContainer, "field 'momentContainer'", MomentViewContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentDetailActivity target = this.target;
    // Once target is nulled, a repeated unbind ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.momentContainer = null;
  }
}
