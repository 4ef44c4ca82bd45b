/*
 * Lets the user compose a poster message from text, one picked image or video, and group
 * @-mentions, then returns it to the calling conversation screen as an activity result. send()
 * records the calling fragment in a static field and starts the screen for
 * RequestCode.POSTER_MESSAGE_REQUEST; afterCreated() reads the optional conversation id and wires
 * the views. Typing '@' in a group opens the member selector, and its result comes back through
 * onActivityResult into addMention(), which inserts a MentionSpan. The media picker's result sets
 * the shared resource field. Publishing passes through a confirm dialog, whose confirm action
 * packs text, file path and mentioned uids into the result and finishes.
 */
package com.mirotix.android.wahoo.ui.conversation;

import android.content.Intent;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bean.core.message.UMSConvType;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.RequestCode;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.conversation.group.MentionSelectorActivity;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.format.MentionSpan;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;
import lib.util.android.helper.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PosterMessageSenderActivity extends BaseActivity {

    @BindView(R.id.cancel)
    public TextView cancel;
    @BindView(R.id.btnPub)
    public Button btnPub;
    @BindView(R.id.etContent)
    public EditText etContent;
    @BindView(R.id.btnAddVideo)
    public ImageView btnAddVideo;
    @BindView(R.id.tvDuration)
    public TextView tvDuration;

    /**
     * Stays null when the intent carries no "ConvId" extra, which turns off group mention
     * handling.
     */
    public ConversationLabel mConvId;
    /**
     * Path of the picked media; null until the picker returns something, and checked by both the
     * publish button state and the send choice.
     */
    public String resource;
    /**
     * Static so it outlives the Intent launch; cleared again in onDestroy.
     */
    public static ConversationFragment fragmentReference;

    /**
     * convId may be null, and then no "ConvId" extra is put. In that case typing '@' does not open
     * the member selector.
     */
    public static void send(ConversationFragment fragment, ConversationLabel convId) {
        // Set before the activity starts so the reference is already in place when the new screen
        // runs.
        PosterMessageSenderActivity.fragmentReference = fragment;
        Intent intent = new Intent(Utils.getApp(), PosterMessageSenderActivity.class);
        if (convId != null) {
            intent.putExtra("ConvId", convId.toString());
        }
        // Started through the fragment, so the result built in showConfirm is delivered against
        // POSTER_MESSAGE_REQUEST.
        CommonUtils.startActivityForResultFromFragment(fragment,intent,RequestCode.POSTER_MESSAGE_REQUEST);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_poster_message_send;
    }

    @Override
    public void afterCreated() {
        String id = getIntent().getStringExtra("ConvId");
        if (id != null) {
            mConvId = CommonUtils.parseConvId(id);
        }
        btnAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single inserted '@' character in a group conversation opens the selector;
                // pasted text containing '@' does not.
                if (mConvId != null && mConvId.conversationType == UMSConvType.GROUP) {
                    if (before == 0 && count == 1) {
                        if (s.charAt(start) == '@') {
                            mentionGroupMember();
                        }
                    }
                }
                // A one-character deletion either removes a whole mention or just drops its span.
                // Example: a mention spanning 0..4 followed by its space at 4; backspacing that
                // space gives start 4, equal to the span end, so the text at 0..4 is deleted as
                // well. Deleting at index 2 instead only removes the span and leaves the text as
                // plain characters.
                if (before == 1 && count == 0) {
                    Editable mentionStr = etContent.getText();
                    MentionSpan[] spans = mentionStr.getSpans(0, mentionStr.length(), MentionSpan.class);
                    if (spans != null) {
                        for (MentionSpan span : spans) {
                            if (mentionStr.getSpanEnd(span) == start && mentionStr.getSpanFlags(span) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                                mentionStr.delete(mentionStr.getSpanStart(span), mentionStr.getSpanEnd(span));
                                mentionStr.removeSpan(span);
                                // Stops after the first match, so each edit affects at most one
                                // span.
                                break;
                            } else if (start >= mentionStr.getSpanStart(span) && start < mentionStr.getSpanEnd(span)) {
                                mentionStr.removeSpan(span);
                                break;
                            }
                        }
                    }
                }
                // Typing inside a mention strips its span, so an edited name is no longer sent as
                // a mention.
                if (before == 0 && count > 0) {
                    Editable addInputStr = etContent.getText();
                    MentionSpan[] spans = addInputStr.getSpans(0, addInputStr.length(), MentionSpan.class);
                    if (spans != null) {
                        for (MentionSpan span : spans) {
                            if (start >= addInputStr.getSpanStart(span) && start < addInputStr.getSpanEnd(span)) {
                                addInputStr.removeSpan(span);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The untrimmed length is used here, so whitespace alone enables the button; the
                // click handler below trims before deciding.
                btnPub.setEnabled(s.toString().length() > 0 || resource != null);
            }
        });
        btnPub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each of the three cases below picks a different confirm prompt: text with media,
                // text only, or media only. With neither, only the toast is shown.
                boolean canSendText = etContent.getEditableText().toString().trim().length() > 0;
                if (canSendText && resource != null) {
                    //既有文字又有媒体资源 根据具体的情况来走
                    showConfirm(getString(R.string.weather_send));
                    return;
                }
                if (canSendText) {
                    showConfirm(getString(R.string.only_send_text));
                    return;
                }
                if (resource != null) {
                    showConfirm(getString(R.string.send_without_content));
                    return;
                }
                // A duration of 0 (Toast.LENGTH_SHORT): a short toast.
                ToastUtils.showShort(R.string.empty_content);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Allows a single image or video in single-selection mode, with compression and no camera
     * entry. Videos are capped at 10 seconds. The result arrives in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void imagePicker() {
        PictureSelector.create(PosterMessageSenderActivity.this)
                .openGallery(PictureMimeType.ofAll())
                .theme(R.style.picture_white_style)
                .loadImageEngine(ImageLoader.createGlideEngine())
                .maxSelectNum(1)
                .compress(true)
                .minimumCompressSize(100)
                .compressQuality(40)
                .videoQuality(0)
                .imageSpanCount(4)
                .selectionMode(1)
                .videoMaxSecond(10)
                .isSingleDirectReturn(false)
                .previewVideo(true)
                .previewImage(true)
                .isCamera(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void mentionGroupMember() {
        Intent intent = new Intent(Utils.getApp(), MentionSelectorActivity.class);
        // Sends the conversation's fallbackName as the "gid" extra; the selector's answer comes
        // back under CHAT_CHOOSE_MENTION.
        intent.putExtra("gid", mConvId.fallbackName);
        CommonUtils.startActivityForResult(PosterMessageSenderActivity.this,intent,RequestCode.CHAT_CHOOSE_MENTION);
    }

    private void showConfirm(final String content) {
        showConfirm(content, getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs only when the user confirms. "result_file_path" is null for a text-only
                // message.
                Intent data = new Intent();
                data.putExtra("result_content", etContent.getText().toString().trim());
                data.putExtra("result_file_path", resource);
                Editable editable = etContent.getText();
                int length = editable.length();
                MentionSpan[] spans = editable.getSpans(0, length, MentionSpan.class);
                // Span toString values are collected in a set, so a member mentioned twice is
                // reported once; with no spans the "uids" extra is left out entirely.
                if (spans != null && spans.length > 0) {
                    HashSet<String> mentionedUids = new HashSet<>();
                    for (int i = 0; i < spans.length; i++) {
                        mentionedUids.add(spans[i].toString());
                    }
                    data.putStringArrayListExtra("uids", new ArrayList<>(mentionedUids));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    public void addMention(final String uid, final String alias) {
        Editable editable = etContent.getText();
        if (editable != null) {
            // Assumes the '@' that opened the selector sits just before the cursor; that character
            // is replaced by the mention span plus a trailing space.
            int sub = etContent.getSelectionStart();
            editable.replace(sub - 1, sub, TextUtils.concat(TextFormatUtil.formatMentionSpan(uid, alias), " "));
            // After the edit the cursor is moved to the end of the text and the keyboard is shown
            // again.
            etContent.setText(editable);
            etContent.setSelection(etContent.getText().length());
            etContent.requestFocus();
            KeyboardUtils.showSoftInput(etContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and selectors are ignored, leaving any earlier media and text
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size() > 0) {
                    LocalMedia media = localMedias.get(0);
                    // This local shadows the field, which is only updated after the preview and
                    // duration label are set.
                    String resource = media.getPath();
                    // An existing file is loaded as a File; otherwise the path string is passed to
                    // the loader as is.
                    if (FileUtils.isFileExists(resource)){
                        ImageLoader.displayImage(PosterMessageSenderActivity.this, new File(resource), null)
                                .into(btnAddVideo);
                    }else {
                    ImageLoader.displayImage(PosterMessageSenderActivity.this, resource, 0, null)
                            .into(btnAddVideo);
                    }
                    // A positive duration means a video, shown as mm:ss; images hide the label.
                    if (media.getDuration() > 0) {
                        tvDuration.setVisibility(View.VISIBLE);
                        tvDuration.setText(DateUtils.formatDuration(media.getDuration(), new SimpleDateFormat("mm:ss")));
                    } else {
                        tvDuration.setVisibility(View.GONE);
                    }
                    this.resource = resource;
                    btnPub.setEnabled(true);

                }
            }
            if (requestCode == RequestCode.CHAT_CHOOSE_MENTION) {
                if (data != null) {
                    // The selector returns the uid and display name under the "motion_uid" and
                    // "motion_name" extras.
                    addMention(data.getStringExtra("motion_uid"), data.getStringExtra("motion_name"));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static fragment reference so it does not hold the fragment once this screen is
        // gone.
        fragmentReference = null;
    }
}
