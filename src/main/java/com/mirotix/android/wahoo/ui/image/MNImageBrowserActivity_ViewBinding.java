/*
 * Looks up nine views of the image browser screen by resource id and stores each in a field of the
 * given activity, then clears those fields again on unbind. The constructor must run after the
 * activity's layout is in place, and unbind may be called only once per binding.
 */
package com.mirotix.android.wahoo.ui.image;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.widget.CircleIndicator;
import com.mirotix.android.wahoo.widget.MNGestureView;
import com.mirotix.android.wahoo.widget.MNViewPager;

public class MNImageBrowserActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null while the binding is live; unbind sets it to null and uses it to detect a
   * second call.
   */
  public MNImageBrowserActivity target;

  @UiThread
  public MNImageBrowserActivity_ViewBinding(MNImageBrowserActivity target) {
    // Searches the window's decor view, so the activity's content must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MNImageBrowserActivity_ViewBinding(MNImageBrowserActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class, throwing an exception that
    // names the quoted field when no such view exists.
    target.fl_out = Utils.findRequiredViewAsType(source, R.id.fl_out, "field 'fl_out'", FrameLayout.class);
    target.rl_black_bg = Utils.findRequiredViewAsType(source, R.id.rl_black_bg, "field 'rl_black_bg'", RelativeLayout.class);
    target.viewPagerBrowser = Utils.findRequiredViewAsType(source, R.id.viewPagerBrowser, "field 'viewPagerBrowser'", MNViewPager.class);
    target.mnGestureView = Utils.findRequiredViewAsType(source, R.id.mnGestureView, "field 'mnGestureView'", MNGestureView.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
    target.numberIndicator = Utils.findRequiredViewAsType(source, R.id.numberIndicator, "field 'numberIndicator'", TextView.class);
    target.rl_indicator = Utils.findRequiredViewAsType(source, R.id.rl_indicator, "field 'rl_indicator'", RelativeLayout.class);
    target.ll_custom_view = Utils.findRequiredViewAsType(source, R.id.ll_custom_view, "field 'll_custom_view'", LinearLayout.class);
    target.browserRoot = Utils.findRequiredViewAsType(source, R.id.browser_root, "field 'browserRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MNImageBrowserActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so code touching them after unbind will
    // fail.
    target.fl_out = null;
    target.rl_black_bg = null;
    target.viewPagerBrowser = null;
    target.mnGestureView = null;
    target.circleIndicator = null;
    target.numberIndicator = null;
    target.rl_indicator = null;
    target.ll_custom_view = null;
    target.browserRoot = null;
  }
}
