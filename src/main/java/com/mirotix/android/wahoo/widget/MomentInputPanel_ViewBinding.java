/*
 * Connects MomentInputPanel's fields and handlers to views found under a source view. The
 * constructor looks up each required view, casts it to the field's type, forwards afterTextChanged
 * on editText to afterInputTextChanged, and wires debounced clicks on the emoji icon and send
 * button. It keeps the views that carry listeners so unbind can detach them and null every bound
 * field; unbind may run only once.
 */
package com.mirotix.android.wahoo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class MomentInputPanel_ViewBinding implements Unbinder {
  public MomentInputPanel target;

  public View editTextView;
  public TextWatcher editTextWatcher;

  public View emotionImageClickView;

  public View sendButtonView;

  @UiThread
  public MomentInputPanel_ViewBinding(MomentInputPanel target) {
    // The single-argument form searches the panel's own view tree.
    this(target, target);
  }

  @UiThread
  public MomentInputPanel_ViewBinding(final MomentInputPanel target, View source) {
    this.target = target;

    // The description strings go into the exception ButterKnife's Utils throws when a view is
    // missing or has the wrong type.
    target.inputContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.inputContainerLinearLayout, "field 'inputContainerLinearLayout'", LinearLayout.class);
    View view;
    // Looked up as a plain View so the same reference can be kept in editTextView for removing the
    // watcher later.
    view = Utils.findRequiredView(source, R.id.editText, "field 'editText' and method 'afterInputTextChanged'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
    editTextView = view;
    // Only afterTextChanged does work; the other two callbacks are required by TextWatcher.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterInputTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = Utils.findRequiredView(source, R.id.emotionImageView, "field 'emotionImageView' and method 'onEmotionImageViewClick'");
    target.emotionImageView = Utils.castView(view, R.id.emotionImageView, "field 'emotionImageView'", ImageView.class);
    emotionImageClickView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not toggle the panel
    // twice or send twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmotionImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'sendMessage'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", Button.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    target.emotionContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.emotionContainerFrameLayout, "field 'emotionContainerFrameLayout'", KeyboardHeightFrameLayout.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotionLayout, "field 'emotionLayout'", EmotionLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentInputPanel target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields on target are nulled before listeners are removed, which is why the views were kept
    // in this object rather than read back from target.
    target.inputContainerLinearLayout = null;
    target.editText = null;
    target.emotionImageView = null;
    target.sendButton = null;
    target.emotionContainerFrameLayout = null;
    target.emotionLayout = null;

    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;

    emotionImageClickView.setOnClickListener(null);
    emotionImageClickView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
