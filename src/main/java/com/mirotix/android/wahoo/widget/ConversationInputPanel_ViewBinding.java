/*
 * Binds a conversation input panel's views from a source view into the panel's fields and wires
 * its event callbacks, then undoes all of it on unbind. The constructor looks up each view by id.
 * For the audio, emotion, extension and send views it also attaches debounced click listeners that
 * call the matching panel methods, and the text field gets a watcher that forwards change events.
 * The clickable views and the watcher are kept in this binding's own fields so that unbind can
 * detach exactly those listeners after clearing the panel's references.
 */
package com.mirotix.android.wahoo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirotix.android.wahoo.R;

public class ConversationInputPanel_ViewBinding implements Unbinder {
  /**
   * The panel whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  public ConversationInputPanel target;

  /**
   * Kept only so unbind can remove the click listener set on it; the other View fields below serve
   * the same purpose.
   */
  public View audioImageViewView;

  public View editTextView;

  /**
   * The same watcher instance must be passed to removeTextChangedListener, so it is stored.
   */
  public TextWatcher editTextWatcher;

  public View emotionImageViewView;

  public View extImageViewView;

  public View sendButtonView;

  /**
   * Uses the panel itself as the search root, for when the panel's own hierarchy holds every id.
   */
  @UiThread
  public ConversationInputPanel_ViewBinding(ConversationInputPanel target) {
    this(target, target);
  }

  @UiThread
  public ConversationInputPanel_ViewBinding(final ConversationInputPanel target, View source) {
    this.target = target;

    target.inputContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.inputContainerLinearLayout, "field 'inputContainerLinearLayout'", LinearLayout.class);
    target.disableInputTipTextView = Utils.findRequiredViewAsType(source, R.id.disableInputTipTextView, "field 'disableInputTipTextView'", TextView.class);
    // The string names the field and method only for the error message raised when the view is
    // absent.
    View view = Utils.findRequiredView(source, R.id.audioImageView, "field 'audioImageView' and method 'showRecordPanel'");
    target.audioImageView = Utils.castView(view, R.id.audioImageView, "field 'audioImageView'", ImageView.class);
    audioImageViewView = view;
    // Debounced, so a quick second tap is dropped instead of opening the record panel twice.
    audioImageViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRecordPanel();
      }
    });
    target.audioButton = Utils.findRequiredViewAsType(source, R.id.audioButton, "field 'audioButton'", Button.class);
    // The local view variable is reused for each view that needs a listener as well as a field.
    view = Utils.findRequiredView(source, R.id.editText, "field 'editText', method 'onInputTextChanged', and method 'afterInputTextChanged'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
    editTextView = view;
    // Forwards onTextChanged and afterTextChanged with their arguments unchanged;
    // beforeTextChanged does nothing.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged(p0, p1, p2, p3);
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
    emotionImageViewView = view;
    emotionImageViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmotionImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.extImageView, "field 'extImageView' and method 'onExtImageViewClick'");
    target.extImageView = Utils.castView(view, R.id.extImageView, "field 'extImageView'", ImageView.class);
    extImageViewView = view;
    extImageViewView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExtImageViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendButton, "field 'sendButton' and method 'sendMessage'");
    target.sendButton = Utils.castView(view, R.id.sendButton, "field 'sendButton'", Button.class);
    sendButtonView = view;
    // Send is debounced too, which keeps a double tap from calling sendMessage twice.
    sendButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    target.emotionContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.emotionContainerFrameLayout, "field 'emotionContainerFrameLayout'", KeyboardHeightFrameLayout.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotionLayout, "field 'emotionLayout'", EmotionLayout.class);
    // Looked up by the id extContainerContainerLayout, whose name differs from the field's.
    target.extContainerFrameLayout = Utils.findRequiredViewAsType(source, R.id.extContainerContainerLayout, "field 'extContainerFrameLayout'", KeyboardHeightFrameLayout.class);
    target.btnTransfer = Utils.findRequiredViewAsType(source, R.id.btnTransfer, "field 'btnTransfer'", ImageButton.class);
    target.btnCollect = Utils.findRequiredViewAsType(source, R.id.btnCollect, "field 'btnCollect'", ImageButton.class);
    target.muteOperationView = Utils.findRequiredViewAsType(source, R.id.muteOperationView, "field 'muteOperationView'", LinearLayout.class);
    target.tvReferenceContent = Utils.findRequiredViewAsType(source, R.id.tvReferenceContent, "field 'tvReferenceContent'", TextView.class);
    target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", ImageView.class);
    target.referenceLayout = Utils.findRequiredViewAsType(source, R.id.referenceLayout, "field 'referenceLayout'", RelativeLayout.class);
    target.mutedView = Utils.findRequiredViewAsType(source, R.id.mutedView, "field 'mutedView'", TextView.class);
    target.pluginsViewPager = Utils.findRequiredViewAsType(source, R.id.pluginsViewPager, "field 'pluginsViewPager'", ViewPager.class);
    target.layoutIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.layoutIndicatorContainer, "field 'layoutIndicatorContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then nulling target before any other work makes a second call throw at once.
    ConversationInputPanel target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every panel reference this binding set, so the panel no longer holds these views.
    target.inputContainerLinearLayout = null;
    target.disableInputTipTextView = null;
    target.audioImageView = null;
    target.audioButton = null;
    target.editText = null;
    target.emotionImageView = null;
    target.extImageView = null;
    target.sendButton = null;
    target.emotionContainerFrameLayout = null;
    target.emotionLayout = null;
    target.extContainerFrameLayout = null;
    target.btnTransfer = null;
    target.btnCollect = null;
    target.muteOperationView = null;
    target.tvReferenceContent = null;
    target.btnClear = null;
    target.referenceLayout = null;
    target.mutedView = null;
    target.pluginsViewPager = null;
    target.layoutIndicatorContainer = null;

    // Listeners are detached while the view fields still reach them; after this, taps and edits no
    // longer call into the panel.
    audioImageViewView.setOnClickListener(null);
    audioImageViewView = null;
    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editTextView = null;
    emotionImageViewView.setOnClickListener(null);
    emotionImageViewView = null;
    extImageViewView.setOnClickListener(null);
    extImageViewView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
