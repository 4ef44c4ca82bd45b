/*
 * Turns a link string into the Intent that shows it. parseIntent sends http and https links
 * straight to ACTION_VIEW. For the app's own scheme, and only with a login, it builds a
 * ConversationLabel from a locally stored message, or from a uid or conv_id query value through
 * toLabel. It then packs the label into BaseChatActivity extras. Every other case falls back to
 * LandingActivity, including no session and an id that cannot be resolved.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.SyncObjectType;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.LandingActivity;
import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;

import app.attachment.ConversationLabel;
import app.common.CommonUtils;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

/**
 * The app's links, e.g. the "href" attribute of a push (GroukAction urls):
 * "grouk-action://new_message?conv_id=…" and "grouk-action://jump_discuss?discuss_id=…&conv_id=…" open
 * that conversation, "grouk-action://jump_chat?locate_msg_id=…" the conversation of a stored message,
 * "grouk-action://voice_callback?uid=…" the chat with that user; a web address opens in the browser.
 */
public class GroukHrefUtils {
    public static final String SCHEME = "grouk-action";

    /**
     * The intent that shows href; without a session, or for a link that names no conversation,
     * the launcher screen.
     */
    public static Intent parseIntent(Context context, String href) {
        // Trimmed before parsing so surrounding spaces do not spoil the scheme. A null href leads
        // to the launcher intent.
        Uri uri = href == null ? null : Uri.parse(href.trim());
        String scheme = uri == null ? null : uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new Intent(Intent.ACTION_VIEW, uri);
        }
        ConversationLabel label = null;
        // isHierarchical is checked because getQueryParameter throws on an opaque uri.
        if (SCHEME.equalsIgnoreCase(scheme) && uri.isHierarchical() && GroukSdk.getInstance().hasLogin()) {
            String messageId = uri.getQueryParameter("locate_msg_id");
            String uid = uri.getQueryParameter("uid");
            // locate_msg_id takes priority over uid and conv_id. A message that is not stored
            // locally, or is not a UMSMessage, leaves the label null.
            if (messageId != null) {
                SyncObject message = SyncUtils.fetchObjectLocal(SyncObjectType.MESSAGE, messageId);
                label = message instanceof UMSMessage ? MessageUtils.getConvId((UMSMessage) message) : null;
            } else {
                // When both are present, uid is used instead of conv_id.
                label = toLabel(uid != null ? uid : uri.getQueryParameter("conv_id"));
            }
        }
        if (label == null) {
            return new Intent(context, LandingActivity.class);
        }
        Intent intent = new Intent(context, BaseChatActivity.class);
        // Uses the same three extras as ChatUtils.redirectToChat. No new-task flag is added here.
        intent.putExtra(BaseChatActivity.EXTRA_CONV_TYPE, label.conversationType.getNumber());
        intent.putExtra(BaseChatActivity.EXTRA_DIRECT_NAME, label.directName);
        intent.putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, label.fallbackName);
        return intent;
    }

    /**
     * A conversation id ("type_a_b", "type_groupId"), a conversation folder key ("3/type_a_b/2"),
     * two user ids without the type ("a_b"), or the id of the peer user or group.
     */
    private static ConversationLabel toLabel(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        // Only a value containing a slash is parsed as a key. The key's itemKey then replaces the
        // id and is read like any other conversation id.
        SyncObjectKey key = id.contains("/") ? SyncObjectKey.parse(id) : null;
        if (key != null) {
            id = key.itemKey;
        }
        // First tries the id as a complete conversation id.
        ConversationLabel label = CommonUtils.toConversationLabel(id);
        if (label != null) {
            return label;
        }
        String[] ids = id.split("_");
        // A single part is taken as a peer id. The conversation type is derived from that id, and
        // the label pairs the current user with it.
        if (ids.length == 1) {
            return new ConversationLabel(UMSConvType.getConvType(id), GroukSdk.getInstance().currentUid(), id);
        }
        // Two parts get the direct type's number put in front and are parsed again. For example,
        // "a_b" becomes that number plus "_a_b". Three or more parts that failed the first parse
        // give null.
        return ids.length == 2 ? CommonUtils.toConversationLabel(UMSConvType.DIRECT.getNumber() + "_" + id) : null;
    }
}
