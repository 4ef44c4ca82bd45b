/* Part of the server stand-in (a replacement for the real server, which is not part of this project): the caller's
 * collections (favourites), kept on the account: pegasus_collection.add. An item holds what was collected as its
 * content; for a message, the message as the caller can read it. */
package standin;

import com.bean.core.message.UMSMessage;
import com.bean.pagasus.core.CollectionTypeEnums;

import java.util.UUID;

import app.friend.bean.CollectionItem;

public class CollectionCommands {
    public static void register(CommandRegistry registry) {
        registry.add("pegasus_collection.add", CollectionCommands::add);
    }

    /** {type (CollectionTypeEnums number), objectId} -> true. */
    static Object add(CommandRequest request) {
        CollectionItem item = new CollectionItem();
        item.collectionType = CollectionTypeEnums.valueOf(request.integer("type"));
        item.collectionId = request.string("objectId");
        if (item.collectionType != CollectionTypeEnums.MESSAGE) {
            throw new CommandException(CommandException.BAD_PARAMS, "can't collect type " + request.string("type"));
        }
        MessageCommands.folderOf(request, item.collectionId);
        UMSMessage message = (UMSMessage) request.server.sync.object(item.collectionId);
        item.fromId = message.from;
        item.fromName = message.getDisplayUsername();
        item.collectionContent = message.toJSONObject();
        item.id = UUID.randomUUID().toString().replace("-", "");
        item.userId = request.account.id;
        item.createTime = item.updateTime = System.currentTimeMillis();
        synchronized (request.account.collections) {
            request.account.collections.add(item);
        }
        return true;
    }
}
