/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the sync state:
 * folders by key, the objects (users, groups, messages, folders...) by id, who read which message, and the push of
 * each change as a SYNC_CHANGE notice to the online sessions of the folder's accounts (a new message also goes to
 * PushCommands, which pushes it to the accounts that are offline). */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSMessage;
import com.bean.core.packages.UMSNoticeType;
import com.bean.core.sync.SyncFolderType;
import com.bean.core.sync.SyncOperation;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.model.Notice;
import app.model.ProtocolPackage;
import app.sync.SyncChange;
import app.sync.SyncChangeSet;
import app.sync.SyncFolderObject;
import app.sync.SyncObject;
import app.sync.SyncObjectKey;

public class SyncEngine {
    private final StandInServer server;
    private final Map<String, Folder> folders = new HashMap<>();
    private final Map<String, SyncObject> objects = new HashMap<>();
    private final Map<String, Map<String, Long>> reads = new HashMap<>();
    /** How many changes each folder keeps; a client further behind gets 4001 from sync.changes. */
    public volatile int changeLimit = 1000;

    public SyncEngine(StandInServer server) {
        this.server = server;
    }

    /**
     * The folder of key, made empty when new. A folder of one user (conversation list, group list, contacts...)
     * belongs to that user; others get their members from the command that makes them.
     */
    public synchronized Folder folder(SyncObjectKey key) {
        Folder folder = folders.get(key.toString());
        if (folder == null) {
            folder = new Folder(this, key);
            if (ownedByUser(key.folderType)) {
                folder.members.add(key.itemKey);
            }
            folders.put(key.toString(), folder);
        }
        return folder;
    }

    /** The folder of key, or null when it was never made. */
    public synchronized Folder find(SyncObjectKey key) {
        return folders.get(key.toString());
    }

    /** Folder types whose item key is the owning user's id. */
    public static boolean ownedByUser(SyncFolderType type) {
        return type == SyncFolderType.CONV_LIST || type == SyncFolderType.GROUP_LIST || type == SyncFolderType.CONTACT
                || type == SyncFolderType.FAVORITE_LIST || type == SyncFolderType.BOT_LIST;
    }

    public synchronized void putObject(SyncObject object) {
        objects.put(object.getObjectID(), object);
    }

    public synchronized SyncObject object(String objectId) {
        return objects.get(objectId);
    }

    /** Records that account read the message (the first read time stays). */
    public synchronized void markRead(String messageId, String accountId) {
        reads.computeIfAbsent(messageId, k -> new LinkedHashMap<>()).putIfAbsent(accountId, System.currentTimeMillis());
    }

    /** Account id -> read time of everyone who read the message, in reading order. */
    public synchronized Map<String, Long> readers(String messageId) {
        Map<String, Long> r = reads.get(messageId);
        return r == null ? Collections.emptyMap() : new LinkedHashMap<>(r);
    }

    /**
     * Called by Folder for each change: pushes it to the folder's accounts, with the object when the folder type
     * syncs objects. A conversation change also updates the item of that conversation (attribute
     * "latestChangeVersion", object the SyncFolderObject) in each member's conversation list; its "read" (the item
     * id read up to, see ConversationCommands) starts at -1 (items count from 0) and moves to the sender's own new message.
     */
    void published(Folder folder, SyncChange change) {
        Log.info("sync %s v%s %s %s", folder.key, change.version, change.operation, change.objectId);
        SyncChangeSet changeSet = new SyncChangeSet(folder.key, change);
        SyncObject object = objects.get(change.objectId);
        if (folder.key.folderType.defaultWithObject() && object != null && change.operation != SyncOperation.DELETE_ITEM) {
            changeSet.addObjects(Collections.singletonList(object));
        }
        notifyChange(folder.members, changeSet);
        if (folder.key.folderType == SyncFolderType.CONVERSATION) {
            String conversation = folder.key.toString();
            for (String member : folder.members) {
                Folder list = folder(SyncObjectKey.ofConvList(member));
                SyncFolderObject folderObject = new SyncFolderObject(folder.key);
                folderObject.timestamp = change.createTime;
                UMSJSONObject attributes = new UMSJSONObject("latestChangeVersion", change.version);
                if (change.operation == SyncOperation.ADD_ITEM && object instanceof UMSMessage
                        && member.equals(((UMSMessage) object).from)) {
                    attributes.put("read", change.itemId);
                }
                if (list.item(conversation) == null) {
                    attributes.put("read", attributes.getValueAsInt("read", -1));
                    list.add(conversation, attributes, folderObject);
                } else {
                    putObject(folderObject);
                    list.updateItem(conversation, attributes);
                }
            }
            if (change.operation == SyncOperation.ADD_ITEM && object instanceof UMSMessage) {
                server.push.messageStored(folder, (UMSMessage) object);
            }
        }
    }

    /** Sends the change set as a NOTICE SYNC_CHANGE to every online session of each account. */
    public void notifyChange(Collection<String> accountIds, SyncChangeSet changeSet) {
        for (String accountId : accountIds) {
            Notice notice = new Notice(UMSNoticeType.SYNC_CHANGE);
            notice.to = accountId;
            notice.body = changeSet;
            server.gateway.send(accountId, new ProtocolPackage(notice));
        }
    }
}
