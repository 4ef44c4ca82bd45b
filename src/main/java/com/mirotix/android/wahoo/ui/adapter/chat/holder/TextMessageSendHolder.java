/*
 * Binds a sent chat text message to its row, which works like the received-side holder but with
 * the sender's wording. A non-empty "state" attribute makes the row a call-status notice without
 * click handlers, and on "busy" the active call can be ended through AgoraManager. Otherwise init
 * formats the text, sends long presses to the base handler and clicks to selection in choose mode.
 * If a "referenceId" is present, it fetches the quoted message asynchronously. The callback then
 * updates tvReferenceContent only while the holder is still bound to the same message.
 */
package com.mirotix.android.wahoo.ui.adapter.chat.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.SyncObjectType;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.bean.its.IMessage;
import com.mirotix.android.wahoo.ui.conversation.agora.AgoraManager;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.Promise;
import app.sync.SyncObject;

public class TextMessageSendHolder extends BaseSendHolder {

    /**
     * Layout inflated by newInstance for sent text rows.
     */
    public static int resId_send = R.layout.item_text_message_send;
    @BindView(R.id.contentTextView)
    public TextView contentTextView;

    @BindView(R.id.tvReferenceContent)
    public TextView tvReferenceContent;

    /**
     * Inflates the sent-row layout into parent through the base helper and wraps the resulting
     * view.
     */
    public static TextMessageSendHolder newInstance(ViewGroup parent) {
        View rootView = BaseSendHolder.attachToContainer(parent, resId_send);
        return new TextMessageSendHolder(rootView);
    }

    public TextMessageSendHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        // Reset on each bind because the holder is reused; a pending fetch may make the quote
        // visible again later.
        tvReferenceContent.setVisibility(View.GONE);
        String status = this.message.getUMSMessage().getAttribute("state");
        // Notice texts are sender-phrased, such as the user being busy or rejecting; any other
        // non-empty state sets no text and keeps the previous one.
        if (!CommonUtils.isEmpty(status)) {
            if ("busy".equals(status)) {
                contentTextView.setText(R.string.agora_user_busy);
                String toUid = this.message.getUMSMessage().getTo();
                // Busy is matched against the recipient, because this side placed the call, and
                // against the call's channel, so an old notice does not end a later call.
                if (AgoraManager.isAlive() && AgoraManager.getInstance().getFriend() != null && AgoraManager.getInstance().getFriend().getUid().equals(toUid)
                        && TextUtils.equals(AgoraManager.getInstance().getChannelName(), this.message.getUMSMessage().getAttribute("channelName"))) {
                    AgoraManager.getInstance().leaveChannel();
                }
            }
            if ("reject".equals(status)) {
                contentTextView.setText(R.string.agora_user_reject);
            }
            if ("cancel".equals(status)) {
                contentTextView.setText(R.string.agora_cancel_by_myself);
            }
            // Removes handlers a recycled plain-text row may still carry, so status notices react
            // to neither clicks nor long presses.
            contentTextView.setOnClickListener(null);
            contentTextView.setOnLongClickListener(null);
        } else {
            TextFormatUtil.formatText(contentTextView, this.message.getIMessageContent(), true);
            contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The base long-press handling runs, and returning false leaves the event
                    // unconsumed.
                    TextMessageSendHolder.super.onViewLongClick(view);
                    return false;
                }
            });
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks only matter in choose mode, and then only for messages the base
                    // holder reports as checkable.
                    if (inChooseModle && isCheckable()) {
                        toggleChooseState();
                    }
                }
            });

            String reference = this.message.getUMSMessage().getAttribute("referenceId");

            if (reference != null) {
                // The message is captured before the fetch starts, so the callback can tell
                // whether the holder has been rebound by the time the result arrives.
                final IMessage boundMessage = this.message;
                // The UMSPromise is cast to the raw Promise type so a DoneCallback can be attached
                // to it.
                final UMSPromise<SyncObject> objectUMSPromise = SyncUtils.fetchObject(SyncObjectType.MESSAGE, reference);
                ((Promise) objectUMSPromise).done(new DoneCallback<SyncObject>() {
                    @Override
                    public void onDone(SyncObject result) {
                        UMSMessage messageData = (UMSMessage) result;
                        // A null result or a deleted quoted message is shown as the
                        // expired-message text.
                        if (messageData != null && !messageData.isDelete()) {
                            // The conversion runs off the UI thread, before the view update is
                            // posted.
                            IMessage reMessage = MessageUtils.transMessageToImessage(messageData);
                            ThreadUtils.runOnUiThread(() -> {
                                // Identity check: if the row was recycled for another message
                                // while the fetch was pending, this result is ignored.
                                if (TextMessageSendHolder.this.message != boundMessage) {
                                    return;
                                }
                                // The tag carries the quoted message's object ID along with the
                                // visible quote.
                                tvReferenceContent.setTag(messageData.getObjectID());
                                tvReferenceContent.setVisibility(View.VISIBLE);
                                MessageUtils.formatReferenceMessage(reMessage, tvReferenceContent, true);
                            });
                        } else {
                            ThreadUtils.runOnUiThread(() -> {
                                if (TextMessageSendHolder.this.message != boundMessage) {
                                    return;
                                }
                                // This branch sets text and visibility only and leaves the tag
                                // untouched.
                                tvReferenceContent.setText(R.string.expired_message);
                                tvReferenceContent.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                });
            }

        }
    }

}
