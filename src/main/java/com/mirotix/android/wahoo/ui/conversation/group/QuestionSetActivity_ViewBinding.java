/*
 * Binds the three views of the question screen to the activity's public fields by id, and sets
 * them to null again on unbind.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class QuestionSetActivity_ViewBinding implements Unbinder {
  public QuestionSetActivity target;

  @UiThread
  public QuestionSetActivity_ViewBinding(QuestionSetActivity target) {
    // Uses the window's decor view as the root to search, so the content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionSetActivity_ViewBinding(QuestionSetActivity target, View source) {
    this.target = target;

    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tvAnswer, "field 'tvAnswer'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.yourQuestion = Utils.findRequiredViewAsType(source, R.id.yourQuestion, "field 'yourQuestion'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionSetActivity target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAnswer = null;
    target.btnConfirm = null;
    target.yourQuestion = null;
  }
}
