/* Part of the server stand-in (a replacement for the real server, which is not part of this project): messages:
 * message.send / forward / batch_forward / delete, and their read state (message.readList, message.burnReadList;
 * reads are recorded by conversation.read). A message goes into the conversation folder, whose members are both
 * accounts of a direct conversation or the group's members (added by the group commands); SyncEngine pushes it to
 * them and updates their conversation lists. */
package standin;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.sync.SyncObjectType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class MessageCommands {
    public static void register(CommandRegistry registry) {
        registry.add("message.readList", MessageCommands::readList);
        registry.add("message.burnReadList", MessageCommands::burnReadList);
        registry.add("message.send", MessageCommands::send);
        registry.add("message.forward", MessageCommands::forward);
        registry.add("message.batch_forward", MessageCommands::batchForward);
        registry.add("message.delete", MessageCommands::delete);
    }

    /**
     * The conversation folder of a label text ("1_a_b" direct, "2_gid" group) that the caller may post to: a direct
     * one is made for the caller and the other account; a group one must exist with the caller as a member.
     */
    static Folder conversation(CommandRequest request, String label) {
        String[] parts = label.split("_");
        SyncObjectKey key = SyncObjectKey.ofConversationId(label);
        String me = request.account.id;
        if (parts.length == 3 && parts[0].equals(String.valueOf(UMSConvType.DIRECT.getNumber()))
                && (parts[1].equals(me) || parts[2].equals(me))) {
            String peer = parts[1].equals(me) ? parts[2] : parts[1];
            if (request.server.accounts.byId(peer) == null) {
                throw new CommandException(CommandException.NOT_FOUND, "no user " + peer);
            }
            Folder folder = request.server.sync.folder(key);
            folder.members.add(me);
            folder.members.add(peer);
            return folder;
        }
        Folder folder = parts.length == 2 && parts[0].equals(String.valueOf(UMSConvType.GROUP.getNumber()))
                ? request.server.sync.find(key) : null;
        if (folder == null || !folder.members.contains(me)) {
            throw new CommandException(CommandException.FORBIDDEN, "not a conversation of the caller: " + label);
        }
        return folder;
    }

    /** The label of the caller's conversation with a user or group id. */
    static String labelWith(CommandRequest request, String target) {
        return SyncObjectType.getObjectTypeByID(target) == SyncObjectType.GROUP ? UMSConvType.GROUP.getNumber() + "_" + target
                : directLabel(request.account.id, target);
    }

    static String directLabel(String a, String b) {
        return UMSConvType.DIRECT.getNumber() + "_" + (a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a);
    }

    /** The stored message of id with its folder, FORBIDDEN unless the caller is one of the folder's members. */
    static Folder folderOf(CommandRequest request, String messageId) {
        Object object = request.server.sync.object(messageId.trim());
        if (!(object instanceof UMSMessage)) {
            throw new CommandException(CommandException.NOT_FOUND, "no message " + messageId);
        }
        UMSMessage message = (UMSMessage) object;
        Folder folder = request.server.sync.find(SyncObjectKey.ofConversationId(message.convType == UMSConvType.GROUP
                ? UMSConvType.GROUP.getNumber() + "_" + message.to : directLabel(message.from, message.to)));
        if (folder == null || !folder.members.contains(request.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "message not readable: " + messageId);
        }
        return folder;
    }

    /**
     * Stores message as the caller's new message in the folder (a new id, sender, receiver, times, and its item id as
     * attribute "itemID", where the client reads it) and returns it; a group's robot may answer it.
     */
    static UMSMessage post(CommandRequest request, Folder folder, UMSMessage message) {
        String[] parts = folder.key.itemKey.split("_");
        message.objectID = SyncObjectType.MESSAGE.newObjectID();
        message.from = request.account.id;
        message.convType = parts.length == 2 ? UMSConvType.GROUP : UMSConvType.DIRECT;
        message.to = parts.length == 2 ? parts[1] : parts[1].equals(message.from) ? parts[2] : parts[1];
        message.createTime = message.updateTime = System.currentTimeMillis();
        UMSMessage stored = store(request.server, folder, message);
        request.server.groups.onMessage(message);
        return stored;
    }

    /** Adds the message to the folder with its item id as attribute "itemID", and returns it. */
    static UMSMessage store(StandInServer server, Folder folder, UMSMessage message) {
        synchronized (server.sync) {
            List<SyncItem> last = folder.tail(1, false);
            message.setAttribute(UMSMessage.ITEMID_ATTRIBUTE, last.isEmpty() ? 0 : last.get(0).itemId + 1);
            folder.add(message.objectID, null, message);
        }
        return message;
    }

    /** {convId, message} -> the stored message; one with neither text nor attachments is refused. */
    static Object send(CommandRequest request) {
        UMSJSONObject json = request.params.getJSONObject("message");
        String text = json == null ? null : json.getValueAsString("text");
        UMSJSONArray attachments = json == null ? null : json.getJSONArray("attachments");
        if ((text == null || text.trim().isEmpty()) && (attachments == null || attachments.isEmpty())) {
            throw new CommandException(CommandException.BAD_PARAMS, "empty message");
        }
        return post(request, conversation(request, request.string("convId")), new UMSMessage(json));
    }

    /** A copy of a message the caller can read, for forwarding: its content with attributes, without its send state. */
    static UMSMessage copyOf(CommandRequest request, String messageId, UMSJSONObject attributes) {
        folderOf(request, messageId);
        UMSMessage original = (UMSMessage) request.server.sync.object(messageId.trim());
        UMSMessage copy = new UMSMessage(original);
        UMSJSONObject kept = copy.getAttributes();
        for (String key : new String[]{"localID", "burnTime", "deleted", "mentions", "referenceId", "readPersons"}) {
            kept.remove(key);
        }
        if (attributes != null) {
            kept.putAll(attributes);
        }
        copy.setAttributes(kept);
        return copy;
    }

    /** {convId (target label), messageId, attributes} -> the new message in the target conversation. */
    static Object forward(CommandRequest request) {
        UMSMessage copy = copyOf(request, request.string("messageId"), request.params.getJSONObject("attributes"));
        return post(request, conversation(request, request.string("convId")), copy);
    }

    /** {targetId (user or group id), messageIds CSV, attributes} -> true; each message goes on its own, in order. */
    static Object batchForward(CommandRequest request) {
        Folder target = conversation(request, labelWith(request, request.string("targetId")));
        for (String id : request.string("messageIds").split(",")) {
            post(request, target, copyOf(request, id, request.params.getJSONObject("attributes")));
        }
        return true;
    }

    /** {messageId} -> true: the sender withdraws the message; it stays as an item marked "deleted". */
    static Object delete(CommandRequest request) {
        Folder folder = folderOf(request, request.string("messageId"));
        UMSMessage message = new UMSMessage((UMSMessage) request.server.sync.object(request.string("messageId")));
        if (!message.from.equals(request.account.id)) {
            throw new CommandException(CommandException.FORBIDDEN, "not the caller's message");
        }
        message.setAttribute(UMSMessage.DELETE_ATTRIBUTE, true);
        message.updateTime = System.currentTimeMillis();
        folder.update(message.objectID, message);
        return true;
    }

    /** {folderId, startId, endId} -> [{messageId, read}] for the messages with startId < itemID < endId. */
    static Object readList(CommandRequest request) {
        Folder folder = SyncCommands.folder(request, "folderId");
        List<SyncItem> items;
        synchronized (request.server.sync) {
            items = folder == null ? Collections.<SyncItem>emptyList()
                    : folder.range(request.integer("startId"), request.integer("endId"), true);
        }
        UMSJSONArray result = new UMSJSONArray();
        for (SyncItem item : items) {
            if (item.object instanceof UMSMessage) {
                UMSMessage message = (UMSMessage) item.object;
                boolean read = false;
                for (String reader : request.server.sync.readers(message.objectID).keySet()) {
                    read |= !reader.equals(message.from);
                }
                result.add(new UMSJSONObject("messageId", message.objectID).append("read", read));
            }
        }
        return result;
    }

    /** {messageIds: "id,id,..."} -> {messageId: [{uid, readTime}]} of everyone who read it, the sender included. */
    static Object burnReadList(CommandRequest request) {
        UMSJSONObject result = new UMSJSONObject();
        for (String id : request.string("messageIds").split(",")) {
            UMSJSONArray readers = new UMSJSONArray();
            for (Map.Entry<String, Long> reader : request.server.sync.readers(id.trim()).entrySet()) {
                readers.add(new UMSJSONObject("uid", reader.getKey()).append("readTime", reader.getValue()));
            }
            result.put(id.trim(), readers);
        }
        return result;
    }
}
