/*
 * Implements a text input bar with a send button and an emoji panel that can be swapped with the
 * soft keyboard. init inflates the layout, binds views through ButterKnife, finds the
 * InputAwareLayout and registers the panel as the EmotionLayout's listener, so it must run before
 * any click or emoji callback. Non-blank text enables sending, and a send hands the text to
 * OnSendClickListener and clears the field. The emoji icon switches inputs through
 * InputAwareLayout and reports expand or collapse to an optional state listener, while
 * messageEmojiCount caps emoji picked per message.
 */
package com.mirotix.android.wahoo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;

public class MomentInputPanel extends FrameLayout  implements EmotionLayout.onEmotionOperationListener {
    /**
     * Checked in onEmotionPick; once messageEmojiCount reaches this value, further picks only show
     * a toast.
     */
    public final static int MAX_EMOJI_PER_MESSAGE = 50;
    public final static int TYPING_INTERVAL_IN_SECOND = 10 ;

    @BindView(R.id.inputContainerLinearLayout)
    public LinearLayout inputContainerLinearLayout;
    @BindView(R.id.editText)
    public EditText editText;
    @BindView(R.id.emotionImageView)
    public ImageView emotionImageView;
    @BindView(R.id.sendButton)
    public Button sendButton;
    @BindView(R.id.emotionContainerFrameLayout)
    public KeyboardHeightFrameLayout emotionContainerFrameLayout;
    @BindView(R.id.emotionLayout)
    public EmotionLayout emotionLayout;
    /**
     * Emoji picked since the last send: raised per pick, lowered per panel delete without going
     * below zero, and reset by sendMessage.
     */
    public int messageEmojiCount = 0;
    public long lastTypingTime;
    public OnSendClickListener onSendClickListener;
    public String draftString;
    /**
     * Assigned in init after inflation; the input-switching methods all go through it and fail on
     * a null reference before init.
     */
    public InputAwareLayout rootLinearLayout;
    public OnConversationInputPanelStateChangeListener onConversationInputPanelStateChangeListener;


    public interface OnSendClickListener {
        void send(String messageBody);
    }

    public MomentInputPanel(@NonNull Context context) {
        super(context);
    }

    public MomentInputPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentInputPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MomentInputPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.moment_input_aware_layout, this, true);
        ButterKnife.bind(this, this);
        rootLinearLayout = findViewById(R.id.inputAwareLayout);
        emotionLayout.setOnEmotionOperationListener(this);
        emotionLayout.initEmotions();
    }

    public void bind(FragmentActivity activity, InputAwareLayout layout) {
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterInputTextChanged(Editable editable) {
        // Blank text keeps send disabled: "  " trims to length 0, while " a " trims to 1 and
        // enables it. Clearing the field after a send fires this again and disables the button.
        if (editText.getText().toString().trim().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * in seconds
     */
    private void notifyTyping(int interval) {
    }

    private void setDraft() {
        SpannableStringBuilder builder = new SpannableStringBuilder(draftString);
        editText.setText(builder);
        editText.requestFocus();
    }

    @OnClick(R.id.sendButton)
    public void sendMessage() {
        this.messageEmojiCount = 0;
        Editable message = editText.getText();
        // Checks the untrimmed text; blank input is normally stopped earlier because the button
        // stays disabled.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (null != this.onSendClickListener) {
            this.onSendClickListener.send(message.toString());
        }

        editText.setText("");

    }

    /**
     * Restores the emoji icon and asks the root layout to hide the attached input and then the
     * input tied to editText; unlike hideEmotionLayout it does not notify the state listener.
     */
    public void collapse() {
        emotionImageView.setImageResource(R.mipmap.ic_cheat_emo);
        rootLinearLayout.hideAttachedInput(true);
        rootLinearLayout.hideCurrentInput(editText);
    }

    @OnClick(R.id.emotionImageView)
    public void onEmotionImageViewClick() {
        // If the emoji panel is the current input, return to the soft keyboard; otherwise show the
        // panel in its place.
        if (rootLinearLayout.getCurrentInput() == emotionContainerFrameLayout) {
            hideEmotionLayout();
            rootLinearLayout.showSoftkey(editText);
        } else {
            showEmotionLayout();
        }
    }

    private void showEmotionLayout() {
        emotionImageView.setImageResource(R.mipmap.ic_cheat_keyboard);
        rootLinearLayout.show(editText, emotionContainerFrameLayout);
        if (null != onConversationInputPanelStateChangeListener) {
            onConversationInputPanelStateChangeListener.onInputPanelExpanded();
        }
    }

    /**
     * Resets the icon and notifies without itself changing which input the root layout shows.
     */
    private void hideEmotionLayout() {
        emotionImageView.setImageResource(R.mipmap.ic_cheat_emo);
        if (null != onConversationInputPanelStateChangeListener) {
            onConversationInputPanelStateChangeListener.onInputPanelCollapsed();
        }
    }

    public void setMessageSendClickListener(OnSendClickListener listener) {
        this.onSendClickListener = listener;
    }

    @Override
    public void onEmotionDel() {
        // Any panel delete lowers the count, even when the removed character was typed text, and
        // the clamp stops it going negative; the synthetic DEL press then deletes as a key press
        // would.
        this.messageEmojiCount--;
        if (this.messageEmojiCount < 0) {
            this.messageEmojiCount = 0;
        }
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void onEmotionPick(String key) {
        Editable mEditable = editText.getText();
        // Checked before incrementing: at 49 a pick succeeds and brings the count to 50; the next
        // is rejected and the text stays unchanged.
        if (messageEmojiCount >= MAX_EMOJI_PER_MESSAGE) {
            Toast.makeText(Utils.getApp(), "最多允许输入50个表情符号", Toast.LENGTH_SHORT).show();
            return;
        }
        messageEmojiCount++;
        String input = key;
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // Selection indexes are -1 when the field has no selection, so both clamp to 0 and the key
        // goes at the start.
        int start = selectionStart < 0 ? 0 : selectionStart;
        int end = selectionEnd < 0 ? 0 : selectionEnd;
        // Replaces any selected range: with "abcd" and selection 1 to 3 the text becomes "a", the
        // key, then "d"; setSelection then collapses to a cursor.
        mEditable.replace(start, end, input);
        int newCursorPosition = editText.getSelectionEnd();
        editText.setSelection(newCursorPosition);
    }

    public void onKeyboardShown() {
        hideEmotionLayout();
    }

    public void onKeyboardHidden() {
    }

    public void onActivityPause() {
        Editable message = editText.getText();
        if (TextUtils.isEmpty(message.toString().trim())) {
            if (TextUtils.isEmpty(draftString)) {
                return;
            } else {
                return;
            }
        } else {
            if (TextUtils.equals(draftString, message)) {

            }
        }
    }

    public interface OnConversationInputPanelStateChangeListener {
        void onInputPanelExpanded();
        void onInputPanelCollapsed();
    }


    public void setEditFocused() {
        editText.requestFocus();
    }

    public void initEmotions() {
        // Skips the work when the layout reports it is already initialized.
        if (!emotionLayout.hasInit()) {
            emotionLayout.initEmotions();
        }
    }
}
