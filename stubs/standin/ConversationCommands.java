/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * own state of a conversation, kept as attributes of its item in the caller's conversation list: conversation.read
 * ("read", the item id read up to) and conversation.stick_top ("stick_on_top"). */
package standin;

import com.bean.core.json.UMSJSONObject;

import app.sync.SyncItem;
import app.sync.SyncObjectKey;

public class ConversationCommands {
    public static void register(CommandRegistry registry) {
        registry.add("conversation.read", ConversationCommands::read);
        registry.add("conversation.stick_top", ConversationCommands::stickTop);
    }

    /** {folderID, read} -> true: the messages up to item id read count as read by the caller. */
    static Object read(CommandRequest request) {
        Folder conversation = conversation(request);
        int read = Math.max(request.integer("read"), listItem(request, conversation).attributes.getValueAsInt("read", 0));
        for (SyncItem item : conversation.range(0, read + 1, false)) {
            request.server.sync.markRead(item.objectId, request.account.id);
        }
        list(request).updateItem(conversation.key.toString(), new UMSJSONObject("read", read));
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
