/*
 * Keeps the conversation rows in step with the local sync store. A full load reads every item of
 * the current user's list folder and turns each into a Conversation through toConversation. That
 * step adds the latest message and a title, and the sorted rows are then swapped in on the main
 * thread. Bus events choose between a full reload, when the list folder changes, and rebuilding
 * one row, when a conversation folder changes. Every main-thread task checks destroyed first. The
 * constructor registers the adapter on the bus, so ondestroy must be called to release it and the
 * holders it made.
 */
package com.mirotix.android.wahoo.ui.adapter.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.conversation.Conversation;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.SyncChangeEvent;
import com.mirotix.android.wahoo.event.SyncCheckoutEvent;
import com.mirotix.android.wahoo.ui.adapter.chat.holder.ConversationViewHolder;
import com.mirotix.android.wahoo.utils.MessageUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;

import app.attachment.ConversationLabel;
import app.common.CommonUtils;
import app.common.StringUtil;
import app.promise.DoneCallback;
import app.promise.Promise;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The chat list: one row per item of the current user's conversation-list folder, in the order
 * Conversation.compareTo gives (pinned first, then newest). A row carries the conversation's latest
 * local message and the group's or peer's name and avatar. The list is read again when the
 * conversation list is checked out or changes; a row is rebuilt when its conversation changes.
 * onLoaded runs on the main thread after each full load. A hidden robot's conversation (call
 * invitations...) gets no row: MessageUtils.checkIfShowInConVList acts on its messages instead.
 */
public class ConversationListAdapter extends BaseSortableAdapter<Conversation> {
    /**
     * Read by keepTop to see whether the list sits at its top before a change and to scroll back
     * there after it.
     */
    public final RecyclerView recyclerView;
    /**
     * Run on the main thread after each full load, and only while the adapter is not destroyed; a
     * logged-out load never runs it.
     */
    public final Runnable onLoaded;
    /**
     * Every holder onCreateViewHolder made, kept until ondestroy so that holders still on screen
     * are unbound too; it only grows until then.
     */
    public final Set<ConversationViewHolder> holders = new HashSet<>();
    /**
     * Set by ondestroy and checked inside each posted main-thread task, because a fetch started
     * before ondestroy may finish after it.
     */
    public boolean destroyed;

    public ConversationListAdapter(RecyclerView recyclerView, Runnable onLoaded) {
        super(Conversation.class);
        this.recyclerView = recyclerView;
        this.onLoaded = onLoaded;
        // Registered before the first load, so a checkout or change posted while that load is in
        // flight still reaches onSync.
        EventBus.getDefault().register(this);
        load();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConversationViewHolder holder = new ConversationViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(ConversationViewHolder.resId, parent, false));
        // Recorded so ondestroy can reach holders that onViewRecycled never saw.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ConversationViewHolder) holder).bind(getItem(position), false);
    }

    /**
     * Releases a holder going into the pool; onBindViewHolder binds it again before it is reused.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        ((ConversationViewHolder) holder).unbind();
    }

    /** Stops listening, and unregisters every holder this adapter made from the event bus. */
    public void ondestroy() {
        // Set first, so main-thread tasks already posted by load or refresh drop their results.
        destroyed = true;
        // The isRegistered check lets a repeated ondestroy skip the unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Holders still showing rows are unbound here as well, since onViewRecycled only reaches
        // those that left the screen.
        for (ConversationViewHolder holder : holders) {
            holder.unbind();
        }
        holders.clear();
    }

    @Subscribe
    public void onCheckout(SyncCheckoutEvent event) {
        // Both bus events take the same path; only the folder id matters.
        onSync(event.folderID);
    }

    @Subscribe
    public void onChange(SyncChangeEvent event) {
        onSync(event.folderID);
    }

    /**
     * Ignores a null folder and a logged-out state. The current user's list folder triggers a full
     * load, and a conversation folder rebuilds that one row with fetching allowed. Any other
     * folder type is ignored.
     */
    private void onSync(SyncObjectKey folder) {
        if (folder == null || !GroukSdk.getInstance().hasLogin()) {
            return;
        }
        // The key is built from the current uid on every event, so after a user switch, events for
        // the previous user's list no longer match.
        if (folder.equals(convListKey())) {
            load();
        } else if (folder.folderType == SyncFolderType.CONVERSATION) {
            refresh(folder, true);
        }
    }

    private SyncObjectKey convListKey() {
        return SyncObjectKey.ofConvList(GroukSdk.getInstance().currentUid());
    }

    /** Reads the whole conversation list from the local store and replaces the rows with it. */
    public void load() {
        // Logged out: the rows stay as they are and onLoaded is not run.
        if (!GroukSdk.getInstance().hasLogin()) {
            return;
        }
        ((Promise<SyncItem[]>) SyncUtils.fetchLocal(convListKey(), true)).done((DoneCallback<SyncItem[]>) items -> {
            // The conversion runs inside the promise callback; only the finished list is posted to
            // the main thread.
            List<Conversation> conversations = new ArrayList<>();
            // Null items count as an empty list, which clears every row and still runs onLoaded.
            if (items != null) {
                for (SyncItem item : items) {
                    // Deleted items, items without a label and hidden conversations come back null
                    // and get no row.
                    Conversation conversation = toConversation(item, true);
                    if (conversation != null) {
                        conversations.add(conversation);
                    }
                }
            }
            ThreadUtils.runOnUiThread(() -> {
                if (!destroyed) {
                    keepTop(() -> mItems.replaceAll(conversations));
                    onLoaded.run();
                }
            });
        });
    }

    /** Rebuilds the row of one conversation; a conversation not (yet) in the list is skipped. */
    private void refresh(SyncObjectKey conversationKey, boolean fetchMissing) {
        // The conversation's row item is looked up in the list folder by the key's string form;
        // when no such item exists yet, toConversation returns null.
        Conversation conversation = toConversation(SyncUtils.getFolderItem(convListKey(), conversationKey.toString()), fetchMissing);
        // A deleted item also comes back null, so put never removes a row; rows disappear only
        // through load.
        if (conversation != null) {
            ThreadUtils.runOnUiThread(() -> {
                if (!destroyed) {
                    keepTop(() -> put(conversation));
                }
            });
        }
    }

    /**
     * Replaces the row of the same conversation, or adds one. Rows are found by a scan because a
     * new version sorts elsewhere, and removed before adding because conversations that are equal
     * compare as 0, so updateItemAt would never move a row.
     */
    private void put(Conversation conversation) {
        // Example: the same conversation sits at index 3 and gets a newer message. It is removed
        // at 3, and add places the new version where compareTo puts it, e.g. at 0 when it is the
        // newest and no pinned row precedes it.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).equals(conversation)) {
                mItems.removeItemAt(i);
                // One row per conversation is kept, so the scan stops at the first match.
                break;
            }
        }
        mItems.add(conversation);
    }

    /** A list scrolled to the top stays there, so a conversation moving up is seen. */
    private void keepTop(Runnable change) {
        // canScrollVertically(-1) is false when nothing lies above. It is measured before the
        // change, since a row inserted at position 0 would otherwise leave the list no longer at
        // its top.
        boolean atTop = !recyclerView.canScrollVertically(-1);
        change.run();
        if (atTop) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Returns null for a null or deleted item, for one whose conversation has no label, and for a
     * conversation to be hidden.
     */
    private Conversation toConversation(SyncItem item, boolean fetchMissing) {
        if (item == null || item.isDelete()) {
            return null;
        }
        if (item.object == null) {
            // The folder object is filled in on the passed item before the Conversation is built
            // from it, and it stays on that item.
            item.object = SyncUtils.fetchObjectLocal(SyncObjectType.Folder, item.objectId);
        }
        Conversation conversation = new Conversation(item);
        ConversationLabel label = conversation.getConvID();
        if (label == null) {
            return null;
        }
        // The latest item of the conversation's own folder gives the index and the message.
        // Without one, neither the latest index nor the description is set.
        SyncItem latest = SyncUtils.getLatestItem(SyncObjectKey.ofConversation(label));
        if (latest != null) {
            conversation.setLatestIndex(latest.itemId);
            SyncObject message = SyncUtils.fetchObjectLocal(SyncObjectType.MESSAGE, latest.objectId);
            // The instanceof test also rejects null, when the message is not stored locally, and
            // leaves the description unset.
            if (message instanceof UMSMessage) {
                conversation.setMessageDesc(toMessageDesc((UMSMessage) message, latest.itemId));
            }
        }
        describe(conversation, fetchMissing);
        return MessageUtils.checkIfShowInConVList(conversation) ? null : conversation;
    }

    private Conversation.MessageDesc toMessageDesc(UMSMessage message, int itemId) {
        // The current uid is what marks a mention or a reply; a null mentions or replyTos array
        // counts as false.
        String me = GroukSdk.getInstance().currentUid();
        UMSJSONArray mentions = message.getMentions();
        UMSJSONArray replyTos = message.getReplyTos();
        Conversation.MessageDesc desc = new Conversation.MessageDesc(message.getObjectID());
        desc.setItemID(itemId);
        desc.setDesc(MessageUtils.getMessageDesc(message).toString());
        desc.setFromUID(message.getFrom());
        desc.setFromName(MessageUtils.getMessageFrom(message));
        desc.setIsMention(mentions != null && mentions.contains(me));
        desc.setIsReplied(replyTos != null && replyTos.contains(me));
        desc.setStatus(message.getStatus());
        desc.setMessageType(message.getMessageType());
        desc.setAttributes(message.getAttributes());
        // Example: created at 1000 and edited at 5000 gives 5000; an update time of 0 would give
        // 1000.
        desc.setUpdateTime(Math.max(message.getCreateTime(), message.getUpdateTime()));
        return desc;
    }

    /**
     * Title and avatar from the local group, friend or user; when none is stored, it is fetched once
     * and the row rebuilt.
     */
    private void describe(Conversation conversation, boolean fetchMissing) {
        ConversationLabel label = conversation.getConvID();
        // The id to describe comes from the label together with the current uid, and it is looked
        // up as a group or as a user.
        String target = label.resolve(GroukSdk.getInstance().currentUid());
        // Every conversation type other than GROUP is looked up as a user.
        SyncObjectType type = label.conversationType == UMSConvType.GROUP ? SyncObjectType.GROUP : SyncObjectType.USER;
        SyncObject object = SyncUtils.fetchObjectLocal(type, target);
        // A group conversation whose group is not stored locally gets no title, so it falls
        // through to the fetch below.
        if (object instanceof UMSGroup) {
            conversation.setTitle(((UMSGroup) object).name);
            conversation.setAvatar(((UMSGroup) object).getAvatar());
        } else if (type == SyncObjectType.USER && StringUtil.isFileHelperId(target)) {
            conversation.setTitle(CommonUtils.getString(R.string.file_helper));
        } else if (type == SyncObjectType.USER) {
            Friend friend = Friend.searchOneById(target);
            UMSUser user = object instanceof UMSUser ? (UMSUser) object : null;
            // The friend's display name wins over the stored user's name; when both are missing
            // the title stays null, which allows the fetch below.
            conversation.setTitle(friend != null ? friend.getDisplayName() : user != null ? user.getName() : null);
            // The friend's avatar is used only when it is non-null, and otherwise the stored
            // user's avatar.
            conversation.setAvatar(friend != null && friend.getAvatar() != null ? friend.getAvatar() : user != null ? user.avatar : null);
        }
        // Only the refresh that follows passes fetchMissing false. A load calls describe with true
        // and starts a fetch; when the fetch finishes, refresh calls describe with false, which
        // cannot fetch again, so one round is the limit.
        if (object == null && conversation.getTitle() == null && fetchMissing) {
            SyncUtils.fetchObject(type, target).done(fetched -> {
                if (fetched != null) {
                    // Only this conversation's row is rebuilt, through the same destroyed check as
                    // any other refresh.
                    refresh(SyncObjectKey.ofConversation(label), false);
                }
            });
        }
    }
}
