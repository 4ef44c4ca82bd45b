/*
 * Binds a received chat text message to its row, choosing between a call-status notice and
 * ordinary text. When the message carries a non-empty "state" attribute, init shows the matching
 * notice, may end the active call through AgoraManager on "busy", and removes the click handlers.
 * Otherwise it formats the text, sends long presses to the base holder's handler and clicks to
 * selection while choose mode is on. If a "referenceId" is present, it also fetches the quoted
 * message asynchronously. The fetch callback shows the quote only if the holder still holds the
 * message it was fetched for.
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

public class TextMessageReceiveHolder extends BaseReceiveHolder {

    /**
     * Layout inflated by newInstance for every received text row; being a non-final static, its
     * value is read at each call.
     */
    public static int resId_from = R.layout.item_text_message_from;

    /**
     * Inflates the received-row layout into parent through the base helper and wraps the resulting
     * view.
     */
    public static TextMessageReceiveHolder newInstance(ViewGroup parent) {
        View rootView = BaseReceiveHolder.attachToContainer(parent, resId_from);
        return new TextMessageReceiveHolder(rootView);
    }

    @BindView(R.id.contentTextView)
    public TextView contentTextView;


    @BindView(R.id.tvReferenceContent)
    public TextView tvReferenceContent;

    public TextMessageReceiveHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void init(IMessage message) {
        super.init(message);
        // Holders are reused for other messages, so the quote view is hidden on every bind and is
        // shown again only when the reference fetch resolves.
        tvReferenceContent.setVisibility(View.GONE);
        String status = this.message.getUMSMessage().getAttribute("state");
        // A non-empty state makes this a call-status notice; a value other than busy, reject or
        // cancel sets no text here, so the view keeps the text it already had.
        if (!CommonUtils.isEmpty(status)) {
            if ("busy".equals(status)) {
                contentTextView.setText(R.string.agora_cancel_by_another);
                // The received message's sender is the remote party of the call, so its uid is
                // what gets compared with the current call's friend.
                String fromUid = this.message.getUMSMessage().getFrom();
                // When the sender reported busy, the local call is left only if it is still that
                // same call (user and channel), so an unrelated or later call is not dropped.
                if (AgoraManager.isAlive() && AgoraManager.getInstance().getFriend() != null && AgoraManager.getInstance().getFriend().getUid().equals(fromUid)
                        && TextUtils.equals(AgoraManager.getInstance().getChannelName(), this.message.getUMSMessage().getAttribute("channelName"))) {
                    AgoraManager.getInstance().leaveChannel();
                }
            }
            if ("reject".equals(status)) {
                contentTextView.setText(R.string.agora_reject_by_myself);
            }
            if ("cancel".equals(status)) {
                contentTextView.setText(R.string.agora_cancel_by_myself);
            }
            // Listeners are removed because a recycled row that last showed plain text would
            // otherwise keep the choose-mode and long-press handlers.
            contentTextView.setOnClickListener(null);
            contentTextView.setOnLongClickListener(null);
        } else {
            TextFormatUtil.formatText(contentTextView, this.message.getIMessageContent(), true);
            contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long-click unconsumed after the base handler has
                    // run.
                    TextMessageReceiveHolder.super.onViewLongClick(view);
                    return false;
                }
            });
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inChooseModle && isCheckable()) {
                        toggleChooseState();
                    }
                }
            });
            // Only a null attribute skips the quote; any other value, even an empty one, is sent
            // to the fetch.
            String reference = this.message.getUMSMessage().getAttribute("referenceId");

            if (reference != null) {
                // The fetch returns a UMSPromise, which is cast to the raw Promise type so a
                // DoneCallback can be attached.
                final UMSPromise<SyncObject> objectUMSPromise = SyncUtils.fetchObject(SyncObjectType.MESSAGE, reference);
                // Captured now so the callback can check whether the holder has since been rebound
                // to another message.
                final IMessage boundMessage = this.message;
                ((Promise) objectUMSPromise).done(new DoneCallback<SyncObject>() {
                    @Override
                    public void onDone(SyncObject result) {
                        UMSMessage messageData = (UMSMessage) result;
                        // A missing or deleted quoted message falls to the expired-message text
                        // rather than leaving the quote view hidden.
                        if (messageData != null && !messageData.isDelete()) {
                            // The conversion runs on the callback's thread, and only the view
                            // updates are posted to the UI thread.
                            IMessage reMessage = MessageUtils.transMessageToImessage(messageData);
                            ThreadUtils.runOnUiThread(() -> {
                                // Compared by identity: if this holder was rebound while the fetch
                                // was pending, the result is dropped so another message's row
                                // shows no stale quote.
                                if (TextMessageReceiveHolder.this.message != boundMessage) return;
                                // The tag holds the quoted message's object ID; the expired branch
                                // clears it to null.
                                tvReferenceContent.setTag(messageData.getObjectID());
                                tvReferenceContent.setVisibility(View.VISIBLE);
                                MessageUtils.formatReferenceMessage(reMessage, tvReferenceContent, true);
                            });
                        } else {
                            ThreadUtils.runOnUiThread(() -> {
                                if (TextMessageReceiveHolder.this.message != boundMessage) return;
                                // Clears any object ID left in the tag from an earlier bind of
                                // this reused view.
                                tvReferenceContent.setTag(null);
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
