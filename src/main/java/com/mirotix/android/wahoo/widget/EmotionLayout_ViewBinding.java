/*
 * Binds an emotion layout's emoji grid and delete button into its fields and routes delete taps to
 * its onViewClicked method. Unbind detaches that listener and clears the fields.
 */
package com.mirotix.android.wahoo.widget;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class EmotionLayout_ViewBinding implements Unbinder {
  public EmotionLayout target;

  public View delEmotionView;

  @UiThread
  public EmotionLayout_ViewBinding(EmotionLayout target) {
    // Searches the layout's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public EmotionLayout_ViewBinding(final EmotionLayout target, View source) {
    this.target = target;

    // Throws if either id is missing from source or its view has another type.
    target.emojisRecV = Utils.findRequiredViewAsType(source, R.id.emojisRecV, "field 'emojisRecV'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.delEmotion, "field 'delEmotion' and method 'onViewClicked'");
    target.delEmotion = Utils.castView(view, R.id.delEmotion, "field 'delEmotion'", ImageButton.class);
    delEmotionView = view;
    // Debounced, so a quick second tap is dropped.
    delEmotionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionLayout target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emojisRecV = null;
    target.delEmotion = null;

    // Once the listener is detached, taps no longer reach the layout.
    delEmotionView.setOnClickListener(null);
    delEmotionView = null;
  }
}
