/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * own state of a conversation, kept as attributes of its item in the caller's conversation list: conversation.read
 * ("read", the item id read up to; the other members are told by a PUSH notice naming the folder),
 * conversation.stick_top ("stick_on_top"), conversation.push ("push") and conversation.clear ("clear", the last item
 * id the caller no longer sees, see SyncCommands.visible). */
package standin;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.packages.UMSNoticeType;

import java.util.List;

import app.attachment.PushMessage;
import app.model.Notice;
import app.model.ProtocolPackage;
import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class ConversationCommands {
    public static void register(CommandRegistry registry) {
        registry.add("conversation.read", ConversationCommands::read);
        registry.add("conversation.stick_top", ConversationCommands::stickTop);
        registry.add("conversation.push", r -> set(r, "push", r.params.getValueAsBoolean("push", true)));
        registry.add("conversation.clear", ConversationCommands::clear);
    }

    /**
     * {folderID, read} -> true: the messages up to item id read count as read by the caller; the folder's other
     * members get a PUSH notice naming the folder, upon which they fetch the read state of their messages.
     */
    static Object read(CommandRequest request) {
        Folder conversation = conversation(request);
        int read = Math.max(request.integer("read"), listItem(request, conversation).attributes.getValueAsInt("read", -1));
        for (SyncItem item : conversation.range(-1, read + 1, false)) {
            request.server.sync.markRead(item.objectId, request.account.id);
        }
        list(request).updateItem(conversation.key.toString(), new UMSJSONObject("read", read));
        PushMessage push = new PushMessage();
        push.alert = "";
        push.folderKey = conversation.key.toString();
        Notice notice = new Notice(UMSNoticeType.PUSH);
        notice.body = push;
        for (String member : conversation.members) {
            if (!member.equals(request.account.id)) {
                notice.to = member;
                request.server.gateway.send(member, new ProtocolPackage(notice));
            }
        }
        return true;
    }

    /** {folderID} -> true: the conversation's messages so far are gone from the caller's view. */
    static Object clear(CommandRequest request) {
        List<SyncItem> last = conversation(request).tail(1, false);
        return set(request, "clear", last.isEmpty() ? -1 : last.get(0).itemId);
    }

    /** Sets one attribute of the conversation's item in the caller's conversation list. */
    static Object set(CommandRequest request, String key, Object value) {
        Folder conversation = conversation(request);
        listItem(request, conversation);
        list(request).updateItem(conversation.key.toString(), new UMSJSONObject(key, value));
        return true;
    }

    /** {folderID, stick_on_top} -> true. */
    static Object stickTop(CommandRequest request) {
        Folder conversation = conversation(request);
        listItem(request, conversation);
        list(request).updateItem(conversation.key.toString(),
                new UMSJSONObject("stick_on_top", request.params.getValueAsBoolean("stick_on_top", false)));
        return true;
    }

    /** The conversation folder of param folderID, which the caller belongs to. */
    private static Folder conversation(CommandRequest request) {
        Folder folder = SyncCommands.folder(request, "folderID");
        if (folder == null) {
            throw new CommandException(CommandException.NOT_FOUND, "no conversation " + request.string("folderID"));
        }
        return folder;
    }

    private static Folder list(CommandRequest request) {
        return request.server.sync.folder(SyncObjectKey.ofConvList(request.account.id));
    }

    /** The conversation's item in the caller's conversation list. */
    private static SyncItem listItem(CommandRequest request, Folder conversation) {
        SyncItem item = list(request).item(conversation.key.toString());
        if (item == null) {
            throw new CommandException(CommandException.NOT_FOUND, "not in the conversation list: " + conversation.key);
        }
        return item;
    }
}
