/*
 * Builds the intent for BaseChatActivity from a ConversationLabel and starts it from the given
 * context. Nothing is returned or kept.
 */
package com.mirotix.android.wahoo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mirotix.android.wahoo.ui.conversation.BaseChatActivity;

import app.attachment.ConversationLabel;

/**
 * Opens the chat screen of a conversation.
 */
public class ChatUtils {

    /**
     * The label's three parts travel as separate extras, so the screen gets back the same label;
     * a context that is not an activity (the application) starts it in a new task.
     */
    public static void redirectToChat(Context context, ConversationLabel convId) {
        // A null label opens nothing and tells the caller nothing.
        if (convId == null) {
            return;
        }
        Intent intent = new Intent(context, BaseChatActivity.class);
        // The conversation type travels as its number, not as the enum.
        intent.putExtra(BaseChatActivity.EXTRA_CONV_TYPE, convId.conversationType.getNumber());
        intent.putExtra(BaseChatActivity.EXTRA_DIRECT_NAME, convId.directName);
        intent.putExtra(BaseChatActivity.EXTRA_FALLBACK_NAME, convId.fallbackName);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. An
            // activity context opens the chat in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
