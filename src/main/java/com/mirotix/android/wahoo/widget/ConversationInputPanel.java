/*
 * Drives the chat input bar. init inflates and binds the views and must run before any other
 * method; after that, callers feed text-change events into onInputTextChanged and
 * afterInputTextChanged, clicks into the on...Click methods, and lifecycle events into
 * storeInputType, onActivityPause and onDestroy. Panels and the keyboard are always switched
 * through the InputAwareLayout root, which keeps at most one attached panel. The field holds
 * display text with MentionSpan spans; TextFormatUtil turns it into stored form for sending and
 * drafts, and back again when a draft is restored. The draft and voice mode are kept per
 * conversation, so setConvId must come before those lifecycle calls.
 */
package com.mirotix.android.wahoo.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.bean.core.message.UMSConvType;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.db.Drafts;
import com.mirotix.android.wahoo.ui.audio.AudioRecorderPanel;
import com.mirotix.android.wahoo.ui.conversation.ConversationFragment;
import com.mirotix.android.wahoo.ui.conversation.core.ConversationPlugins;
import com.mirotix.android.wahoo.ui.conversation.group.MentionSelectorActivity;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.format.MentionSpan;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.attachment.ConversationLabel;

/**
 * Input bar of a conversation: text with emoji and @mentions, hold-to-talk voice, the plugin
 * pager, a quoted message above the text, and the muted / multi-select states that replace the bar.
 * Views are bound by ConversationInputPanel_ViewBinding once init() has inflated the layout.
 */
public class ConversationInputPanel extends FrameLayout implements EmotionLayout.onEmotionOperationListener {
    /**
     * Checked in onEmotionPick against messageEmojiCount, which counts only panel picks; emoji
     * typed from the keyboard or pasted are not counted.
     */
    public final static int MAX_EMOJI_PER_MESSAGE = 50;
    /** Request code of the mention picker; ConversationFragment.onActivityResult adds the pick. */
    public final static int REQUEST_MENTION = 10034;

    public LinearLayout inputContainerLinearLayout;
    public TextView disableInputTipTextView;
    public ImageView audioImageView;
    public Button audioButton;
    public EditText editText;
    public ImageView emotionImageView;
    public ImageView extImageView;
    public Button sendButton;
    public KeyboardHeightFrameLayout emotionContainerFrameLayout;
    public EmotionLayout emotionLayout;
    public KeyboardHeightFrameLayout extContainerFrameLayout;
    public ImageButton btnTransfer;
    public ImageButton btnCollect;
    public LinearLayout muteOperationView;
    public TextView tvReferenceContent;
    public ImageView btnClear;
    public RelativeLayout referenceLayout;
    public TextView mutedView;
    public ViewPager pluginsViewPager;
    public LinearLayout layoutIndicatorContainer;

    public ConversationPlugins extension;
    public ConversationFragment fragment;
    public InputAwareLayout rootLinearLayout;
    public ConversationLabel convId;
    public AudioRecorderPanel audioRecorderPanel;
    public OnSendClickListener onSendClickListener;
    public OnConversationInputPanelStateChangeListener onConversationInputPanelStateChangeListener;
    /** The message being quoted, sent along with the next text and then cleared. */
    public IMessage referenceMessage;
    /**
     * Panel emoji picked since the last send. It is reset at the start of every sendMessage call,
     * even an empty one, and lowered by onEmotionDel, never below zero.
     */
    public int messageEmojiCount;
    /**
     * Together with multipleOperation, decides in updateBarState which of the three bars is shown.
     */
    public boolean muted;
    public boolean multipleOperation;

    public interface OnSendClickListener {
        void send(String content, MentionSpan[] mentions, IMessage reference);
    }

    public interface OnConversationInputPanelStateChangeListener {
        void onInputPanelExpanded();

        void onInputPanelCollapsed();
    }

    public ConversationInputPanel(@NonNull Context context) {
        super(context);
    }

    public ConversationInputPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ConversationInputPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(ConversationFragment fragment, InputAwareLayout rootLinearLayout) {
        this.fragment = fragment;
        this.rootLinearLayout = rootLinearLayout;
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_input_panel, this, true);
        // Binding must follow the inflate, because it looks the views up in the inflated layout;
        // every line below uses bound views.
        ButterKnife.bind(this, this);
        // afterInputTextChanged and onDestroy both guard against this object's plugins list being
        // null or empty.
        extension = new ConversationPlugins(fragment, extContainerFrameLayout, layoutIndicatorContainer, pluginsViewPager);
        emotionLayout.setOnEmotionOperationListener(this);
        audioRecorderPanel = new AudioRecorderPanel(getContext());
        // The quote's clear button drops the reference and leaves the typed text alone.
        btnClear.setOnClickListener(v -> clearReference());
    }

    /** 1 for direct conversations, 2 for groups (Plugin's support lists). */
    public void initPlugins(int conversationType) {
        extension.initPlugins(conversationType);
        // Runs again so the plugin button shows or hides now that the plugin list is known.
        afterInputTextChanged(editText.getText());
    }

    public void initEmotions() {
        // The guard keeps repeated calls from building the emoji pages twice.
        if (!emotionLayout.hasInit()) {
            emotionLayout.initEmotions();
        }
    }

    /** Restores the conversation's draft and, when it was left in voice mode, the voice button. */
    public void setConvId(ConversationLabel convId) {
        this.convId = convId;
        // A null id leaves the text and mode as they are, and later storeInputType and
        // onActivityPause then do nothing.
        if (convId == null) {
            return;
        }
        // Drafts are kept in stored form, and formatText turns their mention tags back into spans.
        // The bytes are decoded with the platform default charset.
        byte[] draft = Drafts.getDraft(convId.toString());
        if (draft != null) {
            editText.setText(TextFormatUtil.formatText(new String(draft), false));
            // Puts the cursor at the end of the restored draft.
            editText.setSelection(editText.getText().length());
        }
        // Voice mode comes back only if the microphone permission is still granted; otherwise the
        // text field stays.
        if (SPUtils.getInstance().getBoolean(inputTypeKey(), false)
                && PermissionUtils.isGranted(PermissionConstants.getPermissions(PermissionConstants.MICROPHONE))) {
            showAudioButton();
        }
    }

    private String inputTypeKey() {
        // Shared by setConvId and storeInputType, so both read and write the same flag for a
        // conversation.
        return "conversation_audio_input_" + convId;
    }

    public void setOnConversationInputPanelStateChangeListener(OnConversationInputPanelStateChangeListener listener) {
        this.onConversationInputPanelStateChangeListener = listener;
    }

    public void setOnMuteForwardClickListener(View.OnClickListener listener) {
        btnTransfer.setOnClickListener(listener);
    }

    public void setOnMuteCollectClickListener(View.OnClickListener listener) {
        btnCollect.setOnClickListener(listener);
    }

    public void setCustomRecorderListener(AudioRecorderPanel.OnRecordListener listener) {
        audioRecorderPanel.setRecordListener(listener);
    }

    public void setMessageSendClickListener(OnSendClickListener listener) {
        this.onSendClickListener = listener;
    }

    /** Voice and text input take turns; voice needs the microphone permission first. */
    public void showRecordPanel() {
        // A second press leaves voice mode and opens the keyboard.
        if (audioButton.getVisibility() == VISIBLE) {
            hideAudioButton();
            rootLinearLayout.showSoftkey(editText);
            return;
        }
        // onDenied does nothing, so a refused permission keeps text mode.
        PermissionUtils.permission(PermissionConstants.MICROPHONE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                showAudioButton();
            }

            @Override
            public void onDenied() {
            }
        }).request();
    }

    private void showAudioButton() {
        // Panels and keyboard close first, because voice mode has no text field to type into.
        collapse();
        editText.setVisibility(GONE);
        sendButton.setVisibility(GONE);
        extImageView.setVisibility(VISIBLE);
        audioButton.setVisibility(VISIBLE);
        audioImageView.setImageResource(R.mipmap.ic_cheat_keyboard);
        // The recorder listens on the voice button from here until hideAudioButton detaches it.
        audioRecorderPanel.attach(rootLinearLayout, audioButton);
    }

    private void hideAudioButton() {
        // Detaches first, so the recorder stops listening before its button is hidden.
        audioRecorderPanel.deattch();
        audioButton.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        audioImageView.setImageResource(R.mipmap.ic_cheat_voice);
        // Recomputes the send and plugin buttons from the text that was kept during voice mode.
        afterInputTextChanged(editText.getText());
    }

    /**
     * A single '@' typed in a group opens the member picker. Deleting the last character of a
     * mention removes the whole mention; typing inside one turns it back into plain text.
     */
    public void onInputTextChanged(CharSequence s, int start, int before, int count) {
        // In the onTextChanged arguments, before == 0 and count == 1 means exactly one character
        // was inserted at start. Pasting "@a" or deleting therefore never opens the picker. The
        // pick comes back through the fragment under REQUEST_MENTION.
        if (before == 0 && count == 1 && s.charAt(start) == '@'
                && convId != null && convId.conversationType == UMSConvType.GROUP) {
            Intent intent = new Intent(getContext(), MentionSelectorActivity.class);
            intent.putExtra("gid", convId.fallbackName);
            fragment.startActivityForResult(intent, REQUEST_MENTION);
        }
        // This runs after the change, so the span offsets read below already reflect it.
        Editable text = editText.getText();
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            boolean inside = start >= spanStart && start < spanEnd;
            // An INCLUSIVE_EXCLUSIVE span shrinks when its end is deleted. Example: with a mention
            // at [3,8), deleting the character at 7 leaves the span at [3,7) and start at 7, so
            // the rest is deleted too and the whole "@name" goes in one keystroke.
            if (before == 1 && count == 0 && spanEnd == start && text.getSpanFlags(span) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                text.removeSpan(span);
                text.delete(spanStart, spanEnd);
                // Only one span is handled per change, and the loop stops once the text has been
                // altered.
                return;
            } else if ((before == 1 && count == 0 && inside) || (before == 0 && count > 0 && inside && spanEnd > start + count)) {
                // a span lying wholly in the inserted text is a mention just added, not one typed into
                text.removeSpan(span);
                // The characters stay and only the span is dropped. Example: typing "x" at offset
                // 5 into "@name" at [3,8) leaves the plain text "@nxame".
                return;
            }
        }
    }

    /** Send replaces the plugin button while there is text (not in voice mode). */
    public void afterInputTextChanged(Editable editable) {
        // Text counts only when the field is visible and holds something other than whitespace, so
        // voice mode and blank input both hide send.
        boolean hasText = editText.getVisibility() == VISIBLE && editable != null && editable.toString().trim().length() > 0;
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        // The plugin button takes send's place: it shows only when there is no text and at least
        // one plugin.
        extImageView.setVisibility(hasText || extension == null || extension.plugins == null || extension.plugins.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Sends the text in its stored form (mentions as tags, see TextFormatUtil) with its mentions and
     * the quoted message, then clears both.
     */
    public void sendMessage() {
        // The reset comes before the empty check, so even an empty send restarts the emoji limit.
        messageEmojiCount = 0;
        Editable text = editText.getText();
        if (TextUtils.isEmpty(text.toString().trim())) {
            return;
        }
        // Spans are read before the field is cleared below, and an empty array is passed on as
        // null.
        MentionSpan[] mentions = text.getSpans(0, text.length(), MentionSpan.class);
        if (onSendClickListener != null) {
            // The text goes out in stored form, with mentions as tags; referenceMessage may be
            // null.
            onSendClickListener.send(TextFormatUtil.unFormatText(text).toString(),
                    mentions.length > 0 ? mentions : null, referenceMessage);
        }
        editText.setText("");
        clearReference();
    }

    public void onEmotionImageViewClick() {
        // Compares by identity with the current panel, so a second press swaps the emoji panel
        // back to the keyboard.
        if (rootLinearLayout.getCurrentInput() == emotionContainerFrameLayout) {
            hideEmotionLayout();
            rootLinearLayout.showSoftkey(editText);
        } else {
            if (audioButton.getVisibility() == VISIBLE) {
                hideAudioButton();
            }
            emotionImageView.setImageResource(R.mipmap.ic_cheat_keyboard);
            // show closes an open keyboard first and brings the panel up once the keyboard has
            // gone.
            rootLinearLayout.show(editText, emotionContainerFrameLayout);
            notifyExpanded();
        }
    }

    public void onExtImageViewClick() {
        // The same toggle for plugins. Once the keyboard shows, InputAwareLayout hides the plugin
        // panel through onKeyboardShown.
        if (rootLinearLayout.getCurrentInput() == extContainerFrameLayout) {
            rootLinearLayout.showSoftkey(editText);
        } else {
            // Only resets the emoji icon; show swaps the emoji panel itself out.
            hideEmotionLayout();
            rootLinearLayout.show(editText, extContainerFrameLayout);
            notifyExpanded();
        }
    }

    private void notifyExpanded() {
        if (onConversationInputPanelStateChangeListener != null) {
            onConversationInputPanelStateChangeListener.onInputPanelExpanded();
        }
    }

    private void hideEmotionLayout() {
        // Only the icon changes here; the panel is hidden by InputAwareLayout.
        emotionImageView.setImageResource(R.mipmap.ic_cheat_emo);
    }

    /** Closes the emoji and plugin panels and the keyboard. */
    public void collapse() {
        hideEmotionLayout();
        // The attached panel goes first, so the next call only has the keyboard left to close.
        rootLinearLayout.hideAttachedInput(true);
        rootLinearLayout.hideCurrentInput(editText);
        if (onConversationInputPanelStateChangeListener != null) {
            // The listener hears every collapse, even when nothing was open.
            onConversationInputPanelStateChangeListener.onInputPanelCollapsed();
        }
    }

    public void onKeyboardShown() {
        // With the keyboard up no emoji panel can be showing, so its icon goes back.
        hideEmotionLayout();
    }

    @Override
    public void onEmotionPick(String key) {
        // Example: after 50 picks since the last send, the 51st only shows a toast and inserts
        // nothing.
        if (messageEmojiCount >= MAX_EMOJI_PER_MESSAGE) {
            ToastUtils.showShort("最多允许输入50个表情符号");
            return;
        }
        messageEmojiCount++;
        // getSelectionStart can be -1 when there is no selection. Clamping puts the pick at offset
        // 0 and keeps end at or after start, so a selected range is replaced.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), start);
        editText.getText().replace(start, end, key);
    }

    @Override
    public void onEmotionDel() {
        // Lowers the count for any delete made through the panel, whether or not the removed
        // character came from a pick.
        messageEmojiCount = Math.max(messageEmojiCount - 1, 0);
        // The synthetic delete key goes through the normal key path, so it is handled like a real
        // backspace, mention removal included.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /** Replaces the '@' just typed (or inserts at the cursor) with the mention of uid. */
    public void addMention(String uid, String name) {
        Editable text = editText.getText();
        // Example: with text "hi @" and the cursor at 4, start becomes 3, so the "@" that opened
        // the picker is replaced by the mention and a space.
        int end = Math.max(editText.getSelectionStart(), 0);
        int start = end > 0 && text.charAt(end - 1) == '@' ? end - 1 : end;
        text.replace(start, end, TextUtils.concat(TextFormatUtil.formatMentionSpan(uid, name), " "));
        editText.requestFocus();
    }

    /** Long press on a member's avatar: mentions them at the cursor. */
    public void addMentionByLongClick(String uid, String name) {
        // Leaves voice mode so the inserted mention shows in the field.
        if (audioButton.getVisibility() == VISIBLE) {
            hideAudioButton();
        }
        int cursor = Math.max(editText.getSelectionStart(), 0);
        // Unlike addMention, no "@" is used up; the mention is inserted at the cursor.
        editText.getText().insert(cursor, TextUtils.concat(TextFormatUtil.formatMentionSpan(uid, name), " "));
        editText.requestFocus();
    }

    /** Quotes message above the text; the next send carries it. */
    public void reference(IMessage message) {
        if (audioButton.getVisibility() == VISIBLE) {
            hideAudioButton();
        }
        referenceMessage = message;
        MessageUtils.formatReferenceMessage(message, tvReferenceContent, false);
        referenceLayout.setVisibility(VISIBLE);
        // Quoting also opens the keyboard on the field.
        rootLinearLayout.showSoftkey(editText);
    }

    /**
     * Used by the clear button, after each send, and whenever the bar is hidden.
     */
    private void clearReference() {
        referenceMessage = null;
        referenceLayout.setVisibility(GONE);
    }

    /** Group mute (for members below admin) replaces the bar with a notice. */
    public void setMuted(boolean muted) {
        this.muted = muted;
        updateBarState();
    }

    /** Multi-select shows forward / collect in place of the bar. */
    public void setMultipleOperationMenu(boolean multipleOperation) {
        this.multipleOperation = multipleOperation;
        updateBarState();
    }

    private void updateBarState() {
        // Example: when muted and multi-select are both on, only the forward/collect bar shows,
        // because mutedView needs multipleOperation to be false.
        boolean input = !muted && !multipleOperation;
        if (!input) {
            // Hiding the bar also closes the panels and drops a pending quote, so neither carries
            // into the hidden state.
            collapse();
            clearReference();
        }
        inputContainerLinearLayout.setVisibility(input ? VISIBLE : GONE);
        mutedView.setVisibility(muted && !multipleOperation ? VISIBLE : GONE);
        muteOperationView.setVisibility(multipleOperation ? VISIBLE : GONE);
    }

    /** Remembers whether the conversation was left in voice mode. */
    public void storeInputType() {
        if (convId != null) {
            // Stores true only if the voice button is showing at the moment of the call; setConvId
            // reads it back.
            SPUtils.getInstance().put(inputTypeKey(), audioButton.getVisibility() == VISIBLE);
        }
    }

    /** Keeps the unsent text as the conversation's draft (or drops an emptied one). */
    public void onActivityPause() {
        if (convId == null) {
            return;
        }
        // The draft is saved in the same form as a sent message, and setConvId converts it back
        // with formatText.
        String text = TextFormatUtil.unFormatText(editText.getText()).toString();
        // Blank or whitespace-only text deletes the draft instead of saving it.
        if (text.trim().isEmpty()) {
            Drafts.deleteDraft(convId.toString());
        } else {
            Drafts.saveDraft(convId.toString(), text);
        }
    }

    public void onDestroy() {
        // Plugins are torn down only if they exist.
        if (extension != null && extension.plugins != null) {
            extension.onDestroy();
        }
        // Needs init to have run, because audioRecorderPanel is created there.
        audioRecorderPanel.deattch();
    }
}
