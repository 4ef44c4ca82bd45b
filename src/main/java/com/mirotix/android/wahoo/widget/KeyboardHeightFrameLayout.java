/*
 * Implements InputAwareLayout.InputView so the panel can be opened at a given height and closed
 * again. show writes the height into the layout params and makes both this view and its first
 * child visible. hide sets only this view to GONE, and isShowing reports whether it is visible.
 */
package com.mirotix.android.wahoo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class KeyboardHeightFrameLayout extends FrameLayout implements InputAwareLayout.InputView {


  public KeyboardHeightFrameLayout(@NonNull Context context) {
    super(context);
  }

  public KeyboardHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public KeyboardHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(21)
  public KeyboardHeightFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public void hide(boolean animate) {
    // Leaves the child's visibility as it is; the next show makes the child visible again.
    setVisibility(GONE);
  }

  @Override
  public boolean isShowing() {
    return getVisibility() == View.VISIBLE;
  }

  @Override
  public void show(int height, boolean animate) {
    ViewGroup.LayoutParams params = getLayoutParams();
    params.height = height;
    getChildAt(0).setVisibility(View.VISIBLE);
    setVisibility(View.VISIBLE);
    // The params are applied last, so the layout request carries the new height once the view is
    // visible.
    setLayoutParams(params);
  }
}
