/*
 * Runs a local keyword search over contacts, groups and cached messages on an IO thread and hands
 * a SearchResult to a Callback. SearchAll calls searchContact, searchGroups and searchMessages in
 * that order, then buckets the matched messages by conversation with groupMessage, but only when
 * there are any. A second searchMessages overload searches the last 50 items of one conversation
 * and returns a promise piped through filterMessagesByText. SearchResult is a plain holder with
 * chainable setters, and its lists may be null or empty when nothing matched.
 */
package com.mirotix.android.wahoo.utils;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.message.UMSMessageType;
import com.bean.core.object.UMSGroup;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncObjectType;
import com.blankj.utilcode.util.ThreadUtils;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.db.SyncItemDB;
import com.mirotix.android.wahoo.db.SyncObjectDB;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;
import app.call.Transform;
import app.promise.Promise;
import app.sync.SyncItem;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;
import app.util.ObjectIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchUtils {

    public static void SearchAll(final String keywords, final Callback callback) {
        // ThreadUtils runs doInBackground off the caller's thread and afterwards delivers exactly
        // one of onSuccess, onFail or onCancel; any exception thrown while searching ends up in
        // onFail.
        ThreadUtils.executeByIo(new ThreadUtils.Task<SearchResult>() {
            @Override
            public SearchResult doInBackground() throws Throwable {
                SearchResult result = new SearchResult();
                List<Friend> friends = searchContact(keywords);
                // An empty contact list is turned into null here, while groups and messages are
                // stored exactly as their search methods return them.
                result.setFriends(CommonUtils.isEmptyList(friends) ? null : friends);
                result.setGroups(searchGroups(keywords));
                result.setMessages(searchMessages(keywords));
                // When no message matched, groupMessage is never built and the field stays null.
                if (!CommonUtils.isEmptyList(result.getMessages())) {
                    result.setGroupMessage(groupMessage(result.getMessages()));
                }
                return result;
            }

            @Override
            public void onSuccess(SearchResult result) {
                if (callback != null) {
                    callback.callback(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (callback != null) {
                    callback.onError(t);
                }
            }
        });
    }

    /**
     * Buckets messages by conversation, keyed by (conversation type, current uid, the other side:
     * msg.getTo(), or the sender of a direct message to the current user). Order within each
     * bucket follows the input list. The HashMap relies on ConversationLabel's equals and hashCode.
     */
    public static HashMap<ConversationLabel, ArrayList<UMSMessage>> groupMessage(List<UMSMessage> msgs) {
        HashMap<ConversationLabel, ArrayList<UMSMessage>> data = new HashMap();
        String uid = AccountManager.getCurrentUid();
        for (UMSMessage msg : msgs) {
            // Both directions of a direct chat share one bucket. With current user U, a message
            // A→U and a message U→A both give the label (DIRECT, U, A). For other conversation
            // types the key is simply getTo().
            String to = msg.getConvType() == UMSConvType.DIRECT && msg.getTo().equals(uid) ? msg.getFrom() : msg.getTo();
            ConversationLabel label = new ConversationLabel(msg.getConvType(),uid,to);
            // The first message seen for a label creates that label's list.
            if (!data.containsKey(label)) {
                data.put(label, new ArrayList<UMSMessage>());
            }
            data.get(label).add(msg);
        }
        return data;
    }

    /**
     * An empty keyword returns every local friend instead of none.
     */
    public static List<Friend> searchContact(String keyWords) {
        if (CommonUtils.isEmptyText(keyWords)) {
            return Friend.getAllLocal();
        } else {
            return Friend.searchByKeyWords(keyWords);
        }
    }

    public static List<UMSGroup> searchGroups(String keyWords) {
        // The group list is read from the promise with getNow() at once. A null array leaves
        // groups null, and null is returned.
        SyncItem[] items = (SyncItem[]) ((Promise) SyncUtils.fetch(SyncObjectKey.ofGroupList(GroukSdk.getInstance().currentUid()), true)).getNow();
        List<UMSGroup> groups = null;
        if (items != null) {
            groups = new ArrayList<>();
            for (SyncItem item : items) {
                groups.add((UMSGroup) item.object);
            }
        }
        if (!CommonUtils.isEmptyList(groups)) {
            // iterate backwards so removals keep the remaining indices valid
            for (int i = groups.size() - 1; i >= 0; i--) {
                UMSGroup group = groups.get(i);
                // Groups with a null id, or an id found in systemAccountIds(), are dropped before any
                // name matching. An empty keyword keeps all remaining groups.
                if (group == null || group.objectId == null || ObjectIdGenerator.systemAccountIds().contains(group.objectId)) {
                    groups.remove(i);
                } else {
                    // Matching is a case-insensitive substring test on the name, so the keyword
                    // "Dev" keeps a group named "android devs".
                    if (!CommonUtils.isEmptyText(keyWords) && !group.name.toLowerCase().contains(keyWords.toLowerCase())) {
                        groups.remove(i);
                    }
                }
            }
        }
        return groups;
    }

    public static List<UMSMessage> searchMessages(String keyWords) {
        // Every cached message object is loaded and walked from the end, so matches come out in
        // the reverse of the DB order.
        List<SyncObject> objects = SyncObjectDB.get(SyncObjectType.MESSAGE);
        List<UMSMessage> data = null;
        if (!CommonUtils.isEmptyList(objects)) {
            for (int i = objects.size() - 1; i >= 0; i--) {
                UMSMessage msg = (UMSMessage) objects.get(i);
                if (msg == null) {
                    continue;
                }
                // Senders in systemAccountIds() are excluded, as are system messages, burnable messages
                // and expired items.
                if (!ObjectIdGenerator.systemAccountIds().contains(msg.getFrom()) && msg.getMessageType() != UMSMessageType.SYSTEM && !MessageUtils.isBurnAble(msg) && !SyncItemDB.isExpired(msg.getObjectID())) {
                    // Messages without text cannot match and are skipped.
                    if (CommonUtils.isEmptyText(msg.getText())) {
                        continue;
                    }
                    // Unlike the group search, this test is case-sensitive: "Hi" does not match
                    // "hi there".
                    if (msg.getText().contains(keyWords)) {
                        // The list is created only on the first match, so the method returns null,
                        // not an empty list, when nothing matches.
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.add(msg);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Builds the conversation id from convType, the current uid and convID, then fetches the last
     * 50 message items of that conversation.
     */
    public static UMSPromise<List<UMSMessage>> searchMessages(UMSConvType convType, String convID, String keyWords) {
        String currentUid = GroukSdk.getInstance().currentUid();
        UMSPromise p = SyncUtils.fetchTail(new SyncObjectKey(SyncFolderType.CONVERSATION,
                CommonUtils.conversationId(convType,currentUid,convID),
                SyncObjectType.MESSAGE),
                50, true);
        Transform<SyncItem[], List> filter = items -> filterMessagesByText(keyWords, items);
        // The text filter runs on the fetched item array once the fetch resolves, so the promise
        // yields the filtered list.
        return ((Promise) p).pipe(filter);
    }

    /**
     * Returns null for a null or empty array, and otherwise a list in item order that may be
     * empty. Each message gets its item's itemId copied onto it. Only system-account senders are
     * excluded here; message type, burnable messages and expiry are not checked, and the text
     * match is case-sensitive.
     */
    public static List filterMessagesByText(String keyWords, SyncItem[] items) throws Exception {
        if (items != null && items.length > 0) {
            List data = new ArrayList();
            for (SyncItem item : items) {
                UMSMessage msg = (UMSMessage) item.object;
                msg.setItemID(item.itemId);
                if (!ObjectIdGenerator.systemAccountIds().contains(msg.getFrom())) {
                    if (msg.getText() != null && msg.getText().contains(keyWords)) {
                        data.add(msg);
                    }
                }
            }
            return data;
        }
        return null;
    }

    /**
     * Result holder filled by SearchAll. groupMessage is derived from messages and is null when
     * messages is empty.
     */
    public static class SearchResult {
        public List<Friend> friends;
        public List<UMSGroup> groups;
        public List<UMSMessage> messages;
        public HashMap<ConversationLabel, ArrayList<UMSMessage>> groupMessage;

        public List<Friend> getFriends() {
            return friends;
        }

        public SearchResult setFriends(List<Friend> friends) {
            this.friends = friends;
            return this;
        }

        public List<UMSGroup> getGroups() {
            return groups;
        }

        public SearchResult setGroups(List<UMSGroup> groups) {
            this.groups = groups;
            return this;
        }

        public List<UMSMessage> getMessages() {
            return messages;
        }

        public SearchResult setMessages(List<UMSMessage> messages) {
            this.messages = messages;
            return this;
        }

        /**
         * groupMessage is not checked, because it is only present when messages is non-empty.
         */
        public boolean isEmpty() {
            return CommonUtils.isEmptyList(messages) && CommonUtils.isEmptyList(friends) && CommonUtils.isEmptyList(groups);
        }

        public HashMap<ConversationLabel, ArrayList<UMSMessage>> getGroupMessage() {
            return groupMessage;
        }

        public SearchResult setGroupMessage(HashMap<ConversationLabel, ArrayList<UMSMessage>> groupMessage) {
            this.groupMessage = groupMessage;
            return this;
        }
    }

    /**
     * Receives SearchAll's outcome: callback with the result, or onError with the failure from the
     * background search.
     */
    public interface Callback {
        void callback(SearchResult result);

        void onError(Throwable t);
    }

}
